package com.sytenia.camerahd.function.main.util;

/**
 * The device's country, set when the camera screen loads.
 */
public final class RegionInfo {
    /**
     * Null and false until the camera screen sets them.
     */
    public static String countryCode;
    public static boolean isChina;
}
