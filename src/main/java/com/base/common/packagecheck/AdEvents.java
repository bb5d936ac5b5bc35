package com.base.common.packagecheck;

import android.app.Activity;

import com.sdkauta.ad.AdManager;

/**
 * Full-screen ads of the ad slots ("chaye", "chaye2", "chaye3").
 */
public final class AdEvents {

    /**
     * Shows the ad loaded in the slot; place names the screen it shows on.
     */
    public static void showAd(Activity activity, String slot, String place) {
        AdManager.getInstance(activity.getApplicationContext()).showAd(activity, slot, null, null);
    }
}
