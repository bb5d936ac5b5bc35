package com.base.common.packagecheck;

import android.app.Activity;

import com.sdkauta.ad.AdManager;

/**
 * The interstitial shown after a number of share page starts.
 */
public final class InterstitialHelper {
    private static final String SLOT = "chaye";

    /**
     * Share page starts since the last interstitial.
     */
    public static int startCount;

    public static boolean adLoaded;

    public static boolean adShowing;

    /**
     * Shows the interstitial when one is loaded, otherwise requests one.
     */
    public static void showInterstitial(Activity activity) {
        AdManager manager = AdManager.getInstance(activity.getApplicationContext());
        if (manager.isAdLoaded(SLOT)) {
            AdEvents.showAd(activity, SLOT, "interstitial");
        } else {
            // With no ad loaded this only requests one. Nothing shows until a later call finds the
            // ad loaded.
            manager.loadAd(activity, SLOT);
        }
    }
}
