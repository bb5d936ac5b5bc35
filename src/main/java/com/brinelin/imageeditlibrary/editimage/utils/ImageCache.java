package com.brinelin.imageeditlibrary.editimage.utils;

/**
 * The photo the editor loaded: its upright size in the file, and whether it is shown at a lower
 * resolution than that.
 */
public final class ImageCache {
    public static int width;
    public static int height;
    private static boolean highRes;

    static void record(int fileWidth, int fileHeight, boolean sampled) {
        width = fileWidth;
        height = fileHeight;
        highRes = sampled;
    }

    public static boolean isLoaded() {
        return width > 0 && height > 0;
    }

    public static boolean isHighRes() {
        return highRes;
    }

    public static void clear() {
        record(0, 0, false);
    }
}
