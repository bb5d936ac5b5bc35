package com.brinelin.imageeditlibrary.editimage.utils;

/**
 * The size of the edited picture at the file's resolution once an edit has changed its shape (a
 * crop or a quarter turn); saving offers it as "Original".
 */
public final class SizeCache {
    public static int cachedWidth;
    public static int cachedHeight;

    public static boolean isCached() {
        return cachedWidth > 0 && cachedHeight > 0;
    }

    /**
     * After a quarter turn: the picture turned, so its cached size turns with it.
     */
    public static void cacheSize() {
        // The sides swap: 3000 x 2000 becomes 2000 x 3000. With nothing cached, both stay 0.
        int width = cachedWidth;
        cachedWidth = cachedHeight;
        cachedHeight = width;
    }

    /**
     * decodeSampled calls this for each newly loaded photo.
     */
    public static void clear() {
        cachedWidth = 0;
        cachedHeight = 0;
    }
}
