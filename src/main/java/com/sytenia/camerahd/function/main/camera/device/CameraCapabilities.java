package com.sytenia.camerahd.function.main.camera.device;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * What one camera can do: its exposure compensation range; and, through camera2, the hardware
 * level a camera reports.
 */
public final class CameraCapabilities {
    public final int minExposure;
    public final int maxExposure;

    public CameraCapabilities(Camera.Parameters parameters) {
        // A camera without exposure compensation reports 0 for both bounds.
        minExposure = parameters.getMinExposureCompensation();
        maxExposure = parameters.getMaxExposureCompensation();
    }

    /**
     * CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL of the camera, or -1 when it cannot be
     * read.
     */
    public static int hardwareLevel(Context context, String cameraId) {
        try {
            Integer level = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            return level == null ? -1 : level;
        } catch (Exception | Error e) {
            return -1;
        }
    }
}
