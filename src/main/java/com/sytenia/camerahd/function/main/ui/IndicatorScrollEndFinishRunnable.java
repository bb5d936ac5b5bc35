/*
 * Clears the state left by an indicator scroll. It cancels the activity's animators, disables
 * indicator callbacks, re-enables the flash button, fades the mask view out and empties
 * mainHandler's queue. It then enables tilt-shift only when the landing mode is 0.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Runs 350 ms after a scroll ends; it disables indicator callbacks and drops all pending
 * mainHandler messages.
 */
final class IndicatorScrollEndFinishRunnable implements Runnable {
    final IndicatorScrollEndListener parent;

    IndicatorScrollEndFinishRunnable(IndicatorScrollEndListener owner) {
        parent = owner;
    }

    @Override
    public final void run() {
        parent.activity.cancelAnimators();
        // While enabled is false, IndicatorModeListener ignores both onModeSelected and
        // onModeReleased until other code sets it back to true.
        IndicatorState.enabled = false;
        parent.activity.enableFlashButton();
        parent.activity.findViewById(R.id.mask_view).animate().alpha(0.0f).setDuration(100).start();
        // A null token removes every queued callback and message on mainHandler, including the
        // what=1 message posted by a video mode selection.
        parent.activity.mainHandler.removeCallbacksAndMessages(null);
        // The mode is read after the queue is cleared, so the tilt-shift decision uses the mode at
        // the moment this runs.
        if (IndicatorState.getMode() == 0) {
            parent.activity.enableTiltShift();
        }
    }
}
