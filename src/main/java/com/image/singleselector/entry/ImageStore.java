package com.image.singleselector.entry;

import java.util.ArrayList;

/**
 * Hands the path list to ShowCamProImgActivity instead of the intent extras. A copy is kept, as
 * the camera screen clears and refills its own list on the next gallery open.
 */
public class ImageStore {
    /**
     * Static and empty until the first set, so an early read gives no paths.
     */
    private static ArrayList<String> imagePaths = new ArrayList<>();

    public static void setImagePaths(ArrayList<String> paths) {
        imagePaths = new ArrayList<>(paths);
    }

    public static ArrayList<String> getImagePaths() {
        // The held list itself, not a copy.
        return imagePaths;
    }
}
