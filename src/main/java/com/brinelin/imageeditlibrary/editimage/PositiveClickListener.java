/*
 * Handles the positive button of the dialog set up by ShowDialogListener; every path ends the app
 * through ExitHelper.exit. Only for two package names recognized by PackageChecks may an
 * interstitial ad be shown first, gated by a random draw and two stored purchase flags. Ad slots
 * are tried in a fixed order, and analytics events record whether one was available. If none is
 * loaded, all three are requested and the seconds since the previous failed request are logged.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.helper.ExitHelper;
import com.base.common.packagecheck.AdEvents;
import com.base.common.packagecheck.PackageChecks;
import com.sdkauta.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

final class PositiveClickListener implements View.OnClickListener {
    final ShowDialogListener dialogListener;

    PositiveClickListener(ShowDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View view) {
        if(!PackageChecks.isPhonexOsCamera(this.dialogListener.activity.getPackageName()) && !PackageChecks.isMiSelfieS10(this.dialogListener.activity.getPackageName())) {
            ExitHelper.exit(this.dialogListener.activity);
        } else {
            // The interval is stored as a string defaulting to "1" and must parse as a positive
            // integer: parseInt throws on non-numbers and nextInt throws on a zero or negative
            // bound. With the default, nextInt(1) is always 0, so the draw always passes.
            int intervalTimes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.dialogListener.activity).getString("fb_show_interval_times", "1"));
            // An interstitial is shown on roughly one of every intervalTimes exits, unless ads are removed
            if(this.dialogListener.activity.random.nextInt(intervalTimes) == 0 && !PreferenceManager.getDefaultSharedPreferences(this.dialogListener.activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.dialogListener.activity).getBoolean("is_prime_month", false)) {
                // Slots are checked in the order chaye3, chaye, chaye2, and at most one is shown;
                // each shown ad sends the same three events with the value have.
                if(AdManager.getInstance(this.dialogListener.activity.getApplicationContext()).isAdLoaded("chaye3")) {
                    AdEvents.showAd(this.dialogListener.activity, "chaye3", "edit");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show_para", "have");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_show_para", "have");
                } else if(AdManager.getInstance(this.dialogListener.activity.getApplicationContext()).isAdLoaded("chaye")) {
                    AdEvents.showAd(this.dialogListener.activity, "chaye", "edit");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show_para", "have");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_show_para", "have");
                } else if(AdManager.getInstance(this.dialogListener.activity.getApplicationContext()).isAdLoaded("chaye2")) {
                    AdEvents.showAd(this.dialogListener.activity, "chaye2", "edit");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show_para", "have");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_show_para", "have");
                } else {
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_show_para", "no");
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_show_para", "no");
                    AdManager.getInstance(this.dialogListener.activity.getApplicationContext()).loadAd(this.dialogListener.activity, "chaye3");
                    AdManager.getInstance(this.dialogListener.activity.getApplicationContext()).loadAd(this.dialogListener.activity, "chaye");
                    AdManager.getInstance(this.dialogListener.activity.getApplicationContext()).loadAd(this.dialogListener.activity, "chaye2");
                    // The stored time is when loads were last requested here; on the first failure
                    // the default is the current time, so the elapsed value is 0.
                    long requestTime = PreferenceManager.getDefaultSharedPreferences(this.dialogListener.activity).getLong("ad_request_edit_time", System.currentTimeMillis());
                    // Elapsed whole seconds are sent as a string, with anything over 30 reported
                    // as "31"; for example 12900 ms gives "12" by integer division, and 45000 ms
                    // gives "31".
                    MobclickAgent.onEvent(this.dialogListener.activity, "ad_edit_showfail_request_time", (System.currentTimeMillis() - requestTime) / 1000L > 30L ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000L));
                    Editor editor = PreferenceManager.getDefaultSharedPreferences(this.dialogListener.activity).edit();
                    // Stamp this failed attempt so that the next failure measures from now.
                    editor.putLong("ad_request_edit_time", System.currentTimeMillis()).apply();
                }

                // Any ad is shown before exit is called, and exit runs whether or not an ad was
                // available.
                ExitHelper.exit(this.dialogListener.activity);
            } else {
                ExitHelper.exit(this.dialogListener.activity);
            }
        }

    }
}
