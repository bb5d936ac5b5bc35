package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Sets the exposure compensation from the exposure bar: the bar's value is matched to the step
 * (start + i) whose value, times the camera's exposure step, lies within 0.01 of it, and that
 * index is applied and shown on the labels.
 */
final class ExposureProgressListener implements BubbleSeekBar.ProgressListener {
    final MainCamActivity activity;
    final int steps;
    final int start;

    ExposureProgressListener(MainCamActivity activity, int steps, int start) {
        this.activity = activity;
        this.steps = steps;
        this.start = start;
    }

    @Override
    public final void onProgressChanged(float progress) {
        if (this.activity.glController == null || this.activity.glController.cameraSession == null) {
            return;
        }
        CameraSession session = this.activity.glController.cameraSession;
        for (int i = 0; i <= this.steps; i++) {
            float value = (this.start + i) * this.activity.glController.exposureStep;
            if (Math.abs(progress - value) < 0.01f) {
                try {
                    session.setExposureCompensation(this.start + i);
                } catch (RuntimeException ignored) {
                }
                String text = String.valueOf(MainCamActivity.roundToOneDecimal(value));
                if (this.activity.exposureLabel != null) {
                    this.activity.exposureLabel.setText(text);
                }
                if (this.activity.hintText != null) {
                    this.activity.hintText.setText(text);
                }
            }
        }
    }
}
