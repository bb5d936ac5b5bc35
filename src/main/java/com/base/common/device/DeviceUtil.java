package com.base.common.device;

import android.os.Environment;

/**
 * Device checks.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Whether the shared storage (where DCIM lives) is mounted and writable.
     */
    public static boolean isSupported() {
        // MEDIA_MOUNTED is the read-write state. Read-only media report MEDIA_MOUNTED_READ_ONLY
        // and fail this check.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
