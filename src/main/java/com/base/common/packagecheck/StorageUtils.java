package com.base.common.packagecheck;

import android.os.StatFs;

import java.io.File;

/**
 * Free space of a storage volume.
 */
public final class StorageUtils {

    /**
     * Bytes available to the app on the volume holding dir.
     */
    public static long getAvailableSize(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        // The cast to long comes before the multiply so large volumes don't overflow int:
        // 2,000,000 blocks of 4096 bytes exceeds 2^31.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }
}
