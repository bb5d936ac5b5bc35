/*
 * Sets control visibility for the current IndicatorState mode, run 100 ms after
 * ModeSwitchSettingsRunnable posts it and after the 50 ms finishing task. It first re-enables
 * noise reduction once if resumeApplied is set. In mode 1 it shows the pro panel and hides the
 * filter button. In any other mode it shows the filter button and clicks the aux layout when
 * stickers are active. The mode is read again from IndicatorState rather than passed in.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Second stage of a mode switch, run 100 ms after the stage that posts it; sets control visibility
 * for the new indicator state.
 */
final class ModeSwitchControlsRunnable implements Runnable {
    /**
     * Settings stage that posted this task, used only to reach handler.activity.
     */
    final ModeSwitchSettingsRunnable runnable;

    ModeSwitchControlsRunnable(ModeSwitchSettingsRunnable runnable) {
        this.runnable = runnable;
    }

    public final void run() {
        // A noise reduction paused on camera start is switched back on once here.
        if (this.runnable.handler.activity.resumeApplied) {
            // resumeApplied is cleared before enableNoiseReduction, so a second run of this task
            // does not call it again.
            this.runnable.handler.activity.resumeApplied = false;
            this.runnable.handler.activity.enableNoiseReduction();
        }
        // State 1 shows the pro mode panel and hides the filter button, then returns before the
        // sticker logic below.
        if (IndicatorState.getMode() == 1) {
            ((RelativeLayout) this.runnable.handler.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
            // Without the focus panel the strip is snapped back to its rest position at once, with
            // zero duration.
            if (!this.runnable.handler.activity.isFocusShown) {
                this.runnable.handler.activity.horizontalScrollViewLayout.animate().translationY(0.0f).setDuration(0).start();
                this.runnable.handler.activity.cropOverlayImage.setVisibility(View.GONE);
            } else {
                // With the focus panel shown, the HDR panel is made fully opaque and the crop
                // overlay image stays visible.
                this.runnable.handler.activity.hdrPanel.animate().alpha(1.0f).setDuration(0).start();
                this.runnable.handler.activity.cropOverlayImage.setVisibility(View.VISIBLE);
            }
            // filterButton may be null, so each visibility change on it is guarded.
            if (this.runnable.handler.activity.filterButton != null) {
                this.runnable.handler.activity.filterButton.setVisibility(View.GONE);
            }
            return;
        }
        if (this.runnable.handler.activity.filterButton != null) {
            this.runnable.handler.activity.filterButton.setVisibility(View.VISIBLE);
        }
        // A click on the aux layout is simulated only while stickers are active, so the same
        // handler that toggles them runs.
        if (this.runnable.handler.activity.stickerActive && this.runnable.handler.activity.auxLayout != null) {
            this.runnable.handler.activity.auxLayout.performClick();
        }
    }
}
