package com.sdkauta.ad;

/**
 * Stand-in for the ad SDK's ad holder (the SDK is not served by any registry here): it holds the
 * ad object it was made with, which for a banner is none.
 */
public class AdView {
    private final Object ad;
    private AdListener adListener;

    AdView(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        adListener = null;
    }
}
