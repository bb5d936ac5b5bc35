package com.sytenia.camerahd.function.main.ui;

import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Sets the exposure compensation from the exposure bar: the bar's value is matched to the step
 * (start + i) whose value, times the camera's exposure step, lies within 0.01 of it, and that
 * index is applied. Positions between steps change nothing.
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
        // Without a controller or an open session, the bar does nothing.
        if (this.activity.glController == null || this.activity.glController.cameraSession == null) {
            return;
        }
        CameraSession session = this.activity.glController.cameraSession;
        // The loop tries indices start to start + steps inclusive, with 0.01 of float tolerance.
        // With step 0.5 and start -4, progress -1.0 matches i = 2, which sets index -2.
        for (int i = 0; i <= this.steps; i++) {
            if (Math.abs(progress - (this.start + i) * this.activity.glController.exposureStep) < 0.01f) {
                // The lock keeps the camera from closing between the opened check and the set call.
                synchronized (session) {
                    if (session.opened) {
                        try {
                            session.setExposureCompensation(this.start + i);
                        } catch (RuntimeException e) {
                            ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                        }
                    }
                }
            }
        }
    }
}
