/*
 * Last stage of a mode switch, posted 50 ms after ModeSwitchSettingsRunnable runs. It stops
 * animators, clears IndicatorState.locked, re-enables the flash button, fades the mask view out
 * over 100 ms, empties the main handler queue, and re-enables tilt-shift when the mode is 0.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Finishing stage of a mode switch, posted 50 ms after the stage that posts it, so it runs before
 * the 100 ms stage.
 */
final class ModeSwitchFinishRunnable implements Runnable {
    /**
     * Settings stage that posted this task, used only to reach handler.activity.
     */
    final ModeSwitchSettingsRunnable runnable;

    ModeSwitchFinishRunnable(ModeSwitchSettingsRunnable runnable) {
        this.runnable = runnable;
    }

    public final void run() {
        this.runnable.handler.activity.cancelAnimators();
        // Unlocks the indicator so that a later mode switch is allowed to run again.
        IndicatorState.locked = false;
        this.runnable.handler.activity.enableFlashButton();
        this.runnable.handler.activity.findViewById(R.id.mask_view).animate().alpha(0.0f).setDuration(100).start();
        // Drops every pending message and callback on the main handler, including queued mode
        // switch messages.
        this.runnable.handler.activity.mainHandler.removeCallbacksAndMessages(null);
        // The mode is read again here, so tilt-shift follows the mode as it is when this task
        // runs.
        if (IndicatorState.getMode() == 0) {
            this.runnable.handler.activity.enableTiltShift();
        }
    }
}
