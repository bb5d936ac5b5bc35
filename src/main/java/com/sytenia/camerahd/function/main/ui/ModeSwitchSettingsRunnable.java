/*
 * Mode switch stage posted by ModeSwitchHandler 350 ms after message 1. It rewrites the collage,
 * night and HDR slots of activity.settingStates for the current IndicatorState mode, refreshing
 * the adapter after each write, and syncs food mode and the flash icon. It then posts
 * ModeSwitchFinishRunnable and ModeSwitchControlsRunnable on the indicator scroller, passing
 * itself so both can reach the activity. Unlike IndicatorScrollEndListener, it does not check
 * IndicatorState.enabled.
 */
package com.sytenia.camerahd.function.main.ui;

import android.app.Fragment;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Applies the settings for the new indicator state, but only if the switch is still pending.
 */
final class ModeSwitchSettingsRunnable implements Runnable {
    /**
     * Handler that posted this task; every activity access goes through handler.activity.
     */
    final ModeSwitchHandler handler;

    ModeSwitchSettingsRunnable(ModeSwitchHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        // The flag is cleared first so a second queued copy of this task does nothing.
        if (IndicatorState.pending) {
            IndicatorState.pending = false;
            // getMode is called for every check, so each branch sees the mode as it is when this
            // task runs.
            if (IndicatorState.getMode() == 3) {
                // Setting slot 9 holds the collage state: it can be off only in state 3, and any
                // other state marks it unusable.
                this.handler.activity.settingStates.set(9, "collage_off");
                this.handler.activity.adapter.notifyDataSetChanged();
            } else {
                this.handler.activity.settingStates.set(9, "collage_useless");
                this.handler.activity.adapter.notifyDataSetChanged();
                Fragment fragment = this.handler.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                // The fragment and its view are each null-checked; if either is missing, only the
                // list slot changes.
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        // Leaving collage selects the 1x1 ratio through its own button, so the
                        // fragment updates its own state.
                        view.findViewById(R.id.ib_ratio_1x1).performClick();
                    }
                }
            }
            if (IndicatorState.getMode() == 1) {
                // Slot 12 holds night vision. State 1 leaves night vision if it is on and marks it
                // unusable there.
                if (this.handler.activity.settingStates.get(12).equals("night_on")) {
                    // The toggle runs while slot 12 still reads night_on, before it is overwritten
                    // with night_useless.
                    MainCamActivity.toggleNightScene(this.handler.activity);
                }
                this.handler.activity.settingStates.set(12, "night_useless");
                this.handler.activity.adapter.notifyDataSetChanged();
                // nightSceneAvailable follows slot 12: false with night_useless, and true in every
                // other mode.
                this.handler.activity.nightSceneAvailable = false;
            } else {
                // In other states an active night setting is kept, and anything else is reset to
                // off.
                if (!this.handler.activity.settingStates.get(12).equals("night_on")) {
                    this.handler.activity.settingStates.set(12, "night_off");
                    this.handler.activity.adapter.notifyDataSetChanged();
                }
                this.handler.activity.nightSceneAvailable = true;
            }
            // Only state 0 keeps food mode; the flash icon matches the state that is kept.
            if (IndicatorState.getMode() != 0) {
                this.handler.activity.exitFoodMode();
                if (this.handler.activity.flashButton2 != null) {
                    this.handler.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                }
            } else if (this.handler.activity.flashButton2 != null) {
                this.handler.activity.flashButton2.setImageResource(R.drawable.ic_food_flash_off);
            }
            // HDR is marked unusable in states 0, 4 and 5.
            if (IndicatorState.getMode() == 0 || IndicatorState.getMode() == 4 || IndicatorState.getMode() == 5) {
                // Slot 1 is written only for these three modes; in modes 1, 2 and 3 it keeps its
                // previous value.
                this.handler.activity.settingStates.set(1, "hdr_useless");
                this.handler.activity.adapter.notifyDataSetChanged();
            }
            // The 50 ms finishing task runs before the 100 ms visibility task, even though it is
            // posted second.
            this.handler.activity.indicatorScroller.postDelayed(new ModeSwitchControlsRunnable(this), 100);
            this.handler.activity.indicatorScroller.postDelayed(new ModeSwitchFinishRunnable(this), 50);
        }
    }
}
