package com.sdkauta.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the ad SDK (not served by any registry here; ad services are not rebuilt). It
 * never has an ad loaded: loading does nothing, showAd hands back an AdView with no ad, and
 * loadRewardedVideoAd one whose rewarded video never loads.
 */
public final class AdManager {
    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public boolean isAdLoaded(String slot) {
        return false;
    }

    public void loadAd(Activity activity, String slot) {
    }

    public AdView showAd(Activity activity, String slot, ViewGroup container, View.OnClickListener closeListener) {
        return new AdView(null);
    }

    public AdView loadRewardedVideoAd(Activity activity, RewardedVideoAdListener listener) {
        return new AdView(new RewardedVideoAd());
    }
}
