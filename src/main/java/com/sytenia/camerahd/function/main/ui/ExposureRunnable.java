/*
 * Runnable that sets the camera's exposure compensation to the parameters' minValue plus a level
 * and moves the exposure seek bar to match. It stops early when the controller, the session or the
 * parameters are missing, or when the activity's isLoading flag is false. The camera is changed
 * only while its session is open. A RuntimeException from the camera becomes a toast, and the seek
 * bar is still updated.
 */
package com.sytenia.camerahd.function.main.ui;

import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

final class ExposureRunnable implements Runnable {
    final MainCamActivity activity;
    /**
     * Offset added to parameters.minValue; the value 0 takes its own branch in run.
     */
    final int level;

    ExposureRunnable(MainCamActivity mainCamActivity, int level) {
        this.activity = mainCamActivity;
        this.level = level;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraSession cameraSession;
        // The assignment inside the condition reads the session once, so the null check and all
        // later uses refer to the same object.
        if (this.activity.glController == null || (cameraSession = this.activity.glController.cameraSession) == null) {
            return;
        }
        CameraSession.CameraParameters parameters = cameraSession.getParameters();
        if (parameters == null || !this.activity.isLoading) {
            return;
        }
        // a level of 0 moves the compensation by 4 steps and puts the seek bar at 4
        if (this.level == 0) {
            // Holding the session's monitor keeps the opened check and the compensation change
            // together with respect to other code that synchronizes on the same session.
            synchronized (cameraSession) {
                if (cameraSession.opened) {
                    try {
                        cameraSession.setExposureCompensation(parameters.minValue + 4);
                    } catch (RuntimeException e) {
                        try {
                            // Failures while building or showing the toast are swallowed, so the
                            // error path cannot throw out of run.
                            ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            this.activity.exposureSeekBar.setProgress(4);
            return;
        }
        synchronized (cameraSession) {
            if (cameraSession.opened) {
                try {
                    cameraSession.setExposureCompensation(parameters.minValue + this.level);
                } catch (RuntimeException e2) {
                    try {
                        ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                    } catch (Exception unused2) {
                    }
                }
            }
        }
        // Example: level 2 with minValue 1 requests compensation 3 and puts the seek bar at
        // 2.
        this.activity.exposureSeekBar.setProgress(this.level);
    }
}
