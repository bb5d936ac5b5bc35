/*
 * The fps value holds the most recent full window's rate and stays 0 until the first window of at
 * least 1000 ms closes.
 */
package com.sytenia.camerahd.function.main.effects.gl.stats;

import android.os.SystemClock;

/**
 * 统计每秒处理的帧数: 每帧调用 tick, 满一秒更新一次 fps.
 */
public final class FrameCounter {
    public float fps;
    private int frames;
    private long windowStart = -1;

    public void tick() {
        long now = SystemClock.elapsedRealtime();
        // The first tick only opens the window, yet it is still counted as a frame.
        if (windowStart < 0) {
            windowStart = now;
        }
        frames++;
        long elapsed = now - windowStart;
        if (elapsed >= 1000) {
            // For example, 31 frames over 1033 ms gives 31 * 1000 / 1033 ≈ 30.0.
            fps = frames * 1000f / elapsed;
            frames = 0;
            windowStart = now;
        }
    }
}
