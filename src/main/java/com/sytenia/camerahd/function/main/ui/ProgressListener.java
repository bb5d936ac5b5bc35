package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.function.main.glessential.CameraController;

final class ProgressListener implements com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar.ProgressListener {
    final MainCamActivity this$0;
    final int val$steps;
    final int val$start;

    ProgressListener(MainCamActivity mainCamActivity, int i, int i2) {
        this.this$0 = mainCamActivity;
        this.val$steps = i;
        this.val$start = i2;
    }

    @Override
    public final void onProgressChanged(float f) {
        // Finds the step whose zoom value lies within 0.01 of the bar's value. Only that step sets
        // the zoom, so positions between steps change nothing.
        for (int i = 0; i <= this.val$steps; i++) {
            try {
                if (this.this$0.glController != null) {
                    CameraController cameraController = this.this$0.glController;
                    if (Math.abs(f - ((float) (this.val$start + i)) * cameraController.zoomStep) < 0.01f) {
                        // The zoom is set by step index (start + i), not by the float value.
                        this.this$0.glController.cameraSession.setZoom(this.val$start + i);
                        CameraController cameraController2 = this.this$0.glController;
                        String valueOf = String.valueOf(MainCamActivity.roundToOneDecimal(((float) (this.val$start + i)) * cameraController2.zoomStep));
                        // A zero result is shown as "0" rather than "0.0".
                        if (valueOf.equals("0.0")) {
                            valueOf = "0";
                        }
                        if (this.this$0.exposureLabel != null) {
                            this.this$0.exposureLabel.setText(valueOf);
                        }
                        if (this.this$0.hintText != null) {
                            this.this$0.hintText.setText(valueOf);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The zoom update is scheduled on every progress event, matched or not.
        this.this$0.scheduleCollageHide(this.this$0.new ZoomUpdateTask((byte) 0));
    }
}
