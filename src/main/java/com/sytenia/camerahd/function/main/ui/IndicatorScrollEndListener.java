/*
 * Updates the activity's settings list for the newly selected mode when an indicator scroll ends,
 * then schedules two follow-up tasks on the indicator scroller. It reads the shared IndicatorState
 * flags and mode, writes entries of activity.settingStates, and calls notifyDataSetChanged after
 * each write so the list redraws. The logic matches ModeSwitchSettingsRunnable, with two
 * differences: it also requires IndicatorState.enabled, and it uses 350 ms and 450 ms delays
 * instead of 50 ms and 100 ms.
 */
package com.sytenia.camerahd.function.main.ui;

import android.app.Fragment;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorScroller;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Applies setting states once per scroll when both IndicatorState.enabled and pending are set;
 * clearing pending first keeps repeated onScrollEnd calls from applying them again.
 */
final class IndicatorScrollEndListener implements IndicatorScroller.ScrollListener {
    /**
     * Activity whose settings list, adapter, flash button and indicator scroller this listener
     * changes; both posted tasks are given this listener.
     */
    final MainCamActivity activity;

    IndicatorScrollEndListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollEnd() {
        if (IndicatorState.enabled && IndicatorState.pending) {
            IndicatorState.pending = false;
            // getMode is called again for each check, so every branch sees the mode as it is at
            // the moment the scroll ends.
            if (IndicatorState.getMode() == 3) {
                // settingStates index 9 holds the collage state: usable only in mode 3, otherwise
                // marked useless and the collage fragment is forced back to 1x1 when its view
                // exists.
                activity.settingStates.set(9, "collage_off");
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.settingStates.set(9, "collage_useless");
                activity.adapter.notifyDataSetChanged();
                Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                // The 1x1 reset runs only when both the fragment and its view exist; if either is
                // missing, only the list entry changes.
                if (!(fragment == null || fragment.getView() == null)) {
                    fragment.getView().findViewById(R.id.ib_ratio_1x1).performClick();
                }
            }
            if (IndicatorState.getMode() == 1) {
                // Index 12 holds night mode. It is unavailable in mode 1; in other modes an active
                // "night_on" is kept as is.
                if (activity.settingStates.get(12).equals("night_on")) {
                    // The toggle runs while slot 12 still reads night_on, before it is overwritten
                    // with night_useless.
                    MainCamActivity.toggleNightScene(activity);
                }
                activity.settingStates.set(12, "night_useless");
                activity.adapter.notifyDataSetChanged();
                // nightSceneAvailable follows slot 12: it is false when the slot is night_useless
                // and true in every other mode.
                activity.nightSceneAvailable = false;
            } else {
                if (!activity.settingStates.get(12).equals("night_on")) {
                    activity.settingStates.set(12, "night_off");
                    activity.adapter.notifyDataSetChanged();
                }
                activity.nightSceneAvailable = true;
            }
            // Every mode but 0 leaves food mode and shows the plain flash-off icon, while mode 0
            // uses the food flash-off icon; the icon is set only when flashButton2 exists.
            if (IndicatorState.getMode() != 0) {
                activity.exitFoodMode();
                if (activity.flashButton2 != null) {
                    activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                }
            } else if (activity.flashButton2 != null) {
                activity.flashButton2.setImageResource(R.drawable.ic_food_flash_off);
            }
            // HDR (index 1) is marked useless in modes 0, 4 and 5.
            if (IndicatorState.getMode() == 0 || IndicatorState.getMode() == 4 || IndicatorState.getMode() == 5) {
                // In other modes, slot 1 keeps whatever value it already had.
                activity.settingStates.set(1, "hdr_useless");
                activity.adapter.notifyDataSetChanged();
            }
            // Posted with a longer delay than IndicatorScrollEndFinishRunnable (450 ms against 350 ms), so
            // that one runs first.
            activity.indicatorScroller.postDelayed(new IndicatorScrollEndControlsRunnable(this), 450);
            activity.indicatorScroller.postDelayed(new IndicatorScrollEndFinishRunnable(this), 350);
        }
    }
}
