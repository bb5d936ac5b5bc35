/*
 * Deferred stop posted by ShutterStateHandler.onHoldEnd. It refreshes recording state, cancels
 * timers and progress, and stops recording and shows the more button when the controller exists.
 */
package com.sytenia.camerahd.function.main.ui;

final class ShutterResetRunnable implements Runnable {
    final ShutterStateHandler handler;

    ShutterResetRunnable(ShutterStateHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        MainCamActivity.refreshRecordingState();
        this.handler.activity.cancelTimers();
        this.handler.activity.resetProgress();
        if (this.handler.activity.glController != null) {
            this.handler.activity.glController.stopRecording();
            this.handler.activity.showMoreButton();
        }
    }
}
