package com.sytenia.camerahd.function.main.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 视频转 gif 的取帧参数和取到的帧.
 *
 */
public class GifFrameConfig {
    public int fps; // frames taken per second of video
    /**
     * Start and end are whole seconds, so the range is cut on second boundaries.
     */
    public int startTime; // seconds
    public int endTime; // seconds
    public int width; // frame size, 0 keeps the video's
    public int height;
    public ArrayList<Bitmap> frames = new ArrayList<>();
}
