package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

/**
 * Stand-in for the Play billing client (not served by any registry here; billing services are
 * not rebuilt). It answers unpaid: every purchase flow ends as cancelled and nothing is bought.
 * Only a test's own call to reportPurchase makes it report a purchase.
 */
public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Always cancelled in this stub. The real library shows the purchase screen first.
     */
    public int launchBillingFlow(Activity activity, String sku, String skuType) {
        listener.onPurchasesUpdated(USER_CANCELED, null);
        return USER_CANCELED;
    }

    public void endConnection() {
    }

    /**
     * For tests only: reports that sku was bought, as the store would after a paid flow.
     */
    public void reportPurchase(String sku) {
        listener.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(sku)));
    }
}
