/*
 * Holds two static checks, one by API level and one by scanning the device's codec list. Each
 * check reports its answer as 1 or 0.
 */
package com.sytenia.camerahd.function.main.config;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * What the device offers for recording through the GL pipeline: 1 for yes, 0 for no.
 */
public final class AppFlags {
    /**
     * 1 when MediaCodec takes its input from a Surface (API 18 and up).
     */
    public static int getCodecFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? 1 : 0;
    }

    /**
     * 1 when the device has an H.264 (video/avc) encoder.
     */
    public static int getHardwareFlag() {
        // Walks the regular codecs and returns at the first encoder that lists the AVC type,
        // compared without regard to case. Decoders are skipped.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }
}
