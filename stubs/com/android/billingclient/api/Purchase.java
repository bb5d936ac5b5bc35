package com.android.billingclient.api;

/**
 * Stand-in for the Play billing library's purchase (the library is not served by any registry
 * here): the product id that was bought.
 */
public final class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
