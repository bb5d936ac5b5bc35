/*
 * Forwards a click on the floating camera button to the activity's startRecording, with no checks
 * of its own.
 */
package com.sytenia.camerahd.function.main.ui;

final class FloatingClickListener implements FloatingCameraButton.OnFloatingClickListener {
    final MainCamActivity activity;

    FloatingClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFloatingClick() {
        this.activity.startRecording();
    }
}
