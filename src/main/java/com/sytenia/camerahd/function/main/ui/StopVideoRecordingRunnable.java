/*
 * Ends a video recording from a posted runnable. It cancels the activity's timers and resets
 * progress first; only when glController exists does it stop recording and bring back the more
 * button.
 */
package com.sytenia.camerahd.function.main.ui;

final class StopVideoRecordingRunnable implements Runnable {
    final MainCamActivity mainActivity;

    StopVideoRecordingRunnable(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        MainCamActivity.isFeatureAvailable();
        mainActivity.cancelTimers();
        mainActivity.resetProgress();
        // Timers and progress are reset even when glController is null, so the UI returns to idle
        // either way.
        if (mainActivity.glController != null) {
            mainActivity.glController.stopRecording();
            mainActivity.showMoreButton();
        }
    }
}
