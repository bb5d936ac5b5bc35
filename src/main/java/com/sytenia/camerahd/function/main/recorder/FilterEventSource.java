package com.sytenia.camerahd.function.main.recorder;

/**
 * Hands the camera picture to the recording thread.
 */
public class FilterEventSource {

    /**
     * Draws the picture on the recording surface: sized, drawn from a texture, released.
     */
    public interface FilterEventListener {
        void onFilterRelease();

        void onFilterDraw(int value);

        void onFilterResize(int width, int height);
    }
}
