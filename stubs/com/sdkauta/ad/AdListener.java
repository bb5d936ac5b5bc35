package com.sdkauta.ad;

/**
 * Stand-in for the ad SDK's listener (the SDK is not served by any registry here). The stand-in
 * never shows an ad, so nothing ever calls it.
 */
public class AdListener {
    public void onAdClicked(AdView adView) {
    }
}
