/*
 * Maps a zoom seek bar's progress back to a camera zoom index. Each index from start to
 * start+steps whose value, index times zoomStep, is within 0.01 of the progress is applied through
 * setZoom. That value, rounded, is shown in the exposure label and hint text. A ZoomUpdateTask is
 * then handed to scheduleCollageHide whether or not an index matched.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.function.main.glessential.CameraController;

final class ProgressListener implements com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar.ProgressListener {
    final MainCamActivity activity;
    final int steps;
    final int start;

    ProgressListener(MainCamActivity mainCamActivity, int i, int i2) {
        this.activity = mainCamActivity;
        this.steps = i;
        this.start = i2;
    }

    @Override
    public final void onProgressChanged(float f) {
        for (int i = 0; i <= this.steps; i++) {
            // An exception for one index is swallowed and the loop goes on with the next index.
            try {
                if (this.activity.glController != null) {
                    CameraController cameraController = this.activity.glController;
                    // For example, start 0, zoomStep 0.5 and progress 1.5 match i = 3, so
                    // setZoom(3) is called and 1.5 is shown.
                    if (Math.abs(f - ((float) (this.start + i)) * cameraController.zoomStep) < 0.01f) {
                        this.activity.glController.cameraSession.setZoom(this.start + i);
                        CameraController cameraController2 = this.activity.glController;
                        String valueOf = String.valueOf(MainCamActivity.roundToOneDecimal(((float) (this.start + i)) * cameraController2.zoomStep));
                        // A zero zoom value is shown as 0 rather than 0.0.
                        if (valueOf.equals("0.0")) {
                            valueOf = "0";
                        }
                        if (this.activity.exposureLabel != null) {
                            this.activity.exposureLabel.setText(valueOf);
                        }
                        if (this.activity.hintText != null) {
                            this.activity.hintText.setText(valueOf);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        this.activity.scheduleCollageHide(this.activity.new ZoomUpdateTask((byte) 0));
    }
}
