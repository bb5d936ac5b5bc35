package com.brinelin.imageeditlibrary.editimage.utils;

/**
 * The photo the editor loaded: its upright size in the file.
 */
public final class ImageCache {
    public static int width;
    public static int height;

    /**
     * Package-private, so only this package can record a size.
     */
    static void record(int fileWidth, int fileHeight) {
        width = fileWidth;
        height = fileHeight;
    }

    public static boolean isLoaded() {
        // A side of 0 means no photo; clear sets both to 0.
        return width > 0 && height > 0;
    }

    public static void clear() {
        record(0, 0);
    }
}
