package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play billing library's purchase listener (not served by any registry here).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
