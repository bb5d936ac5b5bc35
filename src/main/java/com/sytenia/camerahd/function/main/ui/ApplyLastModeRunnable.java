/*
 * Runnable that re-applies the activity's stored flashMode to the current camera session. It does
 * nothing when there is no GL controller or the controller reports that mode as unsupported.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.function.main.camera.CameraSession;

final class ApplyLastModeRunnable implements Runnable {
    final MainCamActivity activity;

    ApplyLastModeRunnable(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.glController == null || !this.activity.glController.isFlashModeSupported(this.activity.flashMode)) {
            return;
        }
        MainCamActivity mainCamActivity = this.activity;
        CameraSession cameraSession = this.activity.glController.cameraSession;
        // The controller can exist while its session is still null, so the flash call is skipped
        // in that case.
        if (cameraSession != null) {
            cameraSession.setFlashMode(mainCamActivity.flashMode);
        }
    }
}
