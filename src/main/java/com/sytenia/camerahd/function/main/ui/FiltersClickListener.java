/*
 * Click handler for the filters button. After logging an event and dropping rapid repeat taps, it
 * restores the controls if a panel is already open or the filter state is dirty. Otherwise it
 * posts a FilterTipRunnable to open the filter panel. Before posting, if no ad-free preference is
 * set, it may show the chaye3 ad and delay the panel so the ad comes first.
 */
package com.sytenia.camerahd.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.packagecheck.AdEvents;
import com.sdkauta.ad.AdManager;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class FiltersClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    FiltersClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "main_click_filters");
        if (ClickGuard.isFastClick(CameraApplication.currentMode)) {
            return;
        }
        if (this.activity.panelOpen) {
            this.activity.restoreControls();
            return;
        }
        if (this.activity.isButtonSelected()) {
            this.activity.restoreDefaultUi();
        }
        this.activity.hideSecondaryPanel();
        if (this.activity.filterDirty) {
            this.activity.restoreControls();
            return;
        }
        // The preference is a string count n, and nextInt(n) returns 0 with chance 1/n. The
        // default of 1 always passes, and 3 passes about one click in three. A value that is not a
        // positive integer makes parseInt or nextInt throw.
        int intervalTimes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"));
        long delayMillis = 0;
        if (this.activity.random.nextInt(intervalTimes) == 0) {
            if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
                if (AdManager.getInstance(this.activity.getApplicationContext()).isAdLoaded("chaye3")) {
                    // When the ad is already loaded, it is shown and the panel opens 500 ms later.
                    // Otherwise a load is requested for a later click and the panel opens at once.
                    delayMillis = 500;
                    AdEvents.showAd(this.activity, "chaye3", "open_filter");
                } else {
                    AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
                }
            }
        }
        this.activity.getWindow().getDecorView().postDelayed(new FilterTipRunnable(this), delayMillis);
    }
}
