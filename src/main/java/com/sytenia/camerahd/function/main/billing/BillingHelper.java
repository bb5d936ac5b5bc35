/*
 * Wraps a BillingClient bound to one activity. launchPurchase starts a purchase flow, the client
 * reports its result back to this helper, and only OK results reach the BillingCallback. release
 * ends the client's connection.
 */
package com.sytenia.camerahd.function.main.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener
{
    private Activity activity;
    private BillingCallback callback;
    private BillingClient billingClient;

    public BillingHelper(Activity activity, BillingCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
        // Registers this helper as the listener, so purchase results arrive in onPurchasesUpdated.
        this.billingClient = new BillingClient(activity, this);
    }

    public void launchPurchase(String sku, String type)
    {
        this.billingClient.launchBillingFlow(this.activity, sku, type);
    }

    public void release()
    {
        this.billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        // 只把成功的购买交给回调
        if (responseCode == BillingClient.OK && this.callback != null)
            this.callback.onPurchasesUpdated(purchases);
    }

    /**
     * Gets only the purchase list of an OK response; the response code is not passed on.
     */
    public interface BillingCallback
    {
        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
