package com.google.android.gms.ads.reward;

import android.content.Context;

/**
 * Stand-in for the rewarded-ads SDK's video ad (not served by any registry here; ad services are
 * not rebuilt). It never loads, so it is never shown and never rewards.
 */
public final class RewardedVideoAd {

    /**
     * Always false in this stub. The SDK's turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
