/*
 * Turns the flash off through the current camera session. It checks glController, asks it whether
 * flash_off is supported, then reads cameraSession once and sets the mode only if a session is
 * present.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.function.main.camera.CameraSession;

/**
 * Turns the flash off, but only when the controller reports flash_off as supported and a session
 * exists.
 */
final class TurnFlashOffRunnable implements Runnable {
    final MainCamActivity mainActivity;

    TurnFlashOffRunnable(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void run() {
        // The && stops early, so isFlashModeSupported is never called on a null glController.
        if (mainActivity.glController != null && mainActivity.glController.isFlashModeSupported("flash_off")) {
            CameraSession cameraSession = mainActivity.glController.cameraSession;
            if (cameraSession != null) {
                cameraSession.setFlashMode("flash_off");
            }
        }
    }
}
