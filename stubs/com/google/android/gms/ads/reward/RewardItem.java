package com.google.android.gms.ads.reward;

/**
 * Stand-in for the rewarded-ads SDK's reward (not served by any registry here). The stand-in's
 * videos never load, so no reward is ever made.
 */
public interface RewardItem {
}
