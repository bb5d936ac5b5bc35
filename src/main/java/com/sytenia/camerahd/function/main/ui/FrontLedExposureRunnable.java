/*
 * Applies the front LED exposure setting to the camera session and updates the exposure controls
 * to match. It walks through glController, its cameraSession and the session's parameters, and
 * skips everything if the controller or the session is missing. When parameters exist, it sets the
 * compensation to the parameters' minimum plus an offset and moves exposureSeekBar to that same
 * offset, so the seek bar position and the compensation step stay aligned. If the set call fails,
 * the error is reported with a toast rather than passed on.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

/**
 * Sets exposure compensation from value, shows the exposure controls and marks flash button 2 on.
 */
final class FrontLedExposureRunnable implements Runnable {
    final MainCamActivity mainActivity;
    /**
     * Offset in seek bar steps from minValue; it is also used directly as the seek bar progress.
     */
    final int value;

    FrontLedExposureRunnable(MainCamActivity activity, int i) {
        mainActivity = activity;
        value = i;
    }

    @Override
    public final void run() {
        if (mainActivity.glController != null) {
            CameraSession cameraSession = mainActivity.glController.cameraSession;
            if (cameraSession != null) {
                CameraSession.CameraParameters cameraParameters = cameraSession.getParameters();
                if (cameraParameters != null) {
                    // 0 is handled as offset 6, so the bar is set to 6 rather than 0; other values
                    // are used as they are.
                    if (value == 0) {
                        // Locking the session keeps it from closing between the opened check and
                        // the set call.
                        synchronized (cameraSession) {
                            if (cameraSession.opened) {
                                try {
                                    // For example, with a minValue of -12 this sets -6.
                                    cameraSession.setExposureCompensation(cameraParameters.minValue + 6);
                                } catch (RuntimeException e) {
                                    try {
                                        // If showing the toast also fails, that error is swallowed
                                        // so that run still finishes.
                                        ToastUtil.makeText(mainActivity, mainActivity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                                    } catch (Exception e1) {
                                    }
                                }
                            }
                        }
                        // The seek bar moves even when the session is closed and no compensation
                        // was set.
                        mainActivity.exposureSeekBar.setProgress(6);
                    } else {
                        synchronized (cameraSession) {
                            if (cameraSession.opened) {
                                try {
                                    // For example, a value of 3 with a minValue of -12 sets -9.
                                    cameraSession.setExposureCompensation(cameraParameters.minValue + value);
                                } catch (RuntimeException e2) {
                                    try {
                                        ToastUtil.makeText(mainActivity, mainActivity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                                    } catch (Exception e3) {
                                    }
                                }
                            }
                        }
                        mainActivity.exposureSeekBar.setProgress(value);
                    }
                }
                // The UI updates even when parameters are null, as long as a session exists.
                mainActivity.flashButton2.setSelected(true);
                mainActivity.flashButton2.setImageResource(R.drawable.ic_led_on);
                mainActivity.exposureSeekBar.setVisibility(View.VISIBLE);
                // The lock button is hidden while the low and high icons are shown on either side
                // of the bar.
                mainActivity.exposureLockButton.setVisibility(View.INVISIBLE);
                mainActivity.exposureLowIcon.setVisibility(View.VISIBLE);
                mainActivity.exposureHighIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
