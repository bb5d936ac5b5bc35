package com.sytenia.camerahd.function.main.indicator;

/**
 * 拍照页模式指示器的静态状态, 供滤镜等读取当前模式.
 */
public final class IndicatorState {
    /**
     * 当前模式 (0 美食, 1 专业, 2 方形, 3 拍照, 4 录像, 5 短视频); 拍照页打开时为 3.
     */
    public static int mode = 3;
    /** A mode switch is under way: set when the indicator selects a mode, cleared once it has settled. */
    public static volatile boolean enabled;
    /** The settings of the new mode are still to be applied once the scroll ends. */
    public static volatile boolean pending;
    /** While set, mode switches and aspect ratio changes are ignored. */
    public static volatile boolean locked;
    /** The indicator has been laid out with its modes. */
    public static boolean isInitialized;
    /** When the last swipe switched the mode, to tell fast swipes from slow ones. */
    public static long lastSwipeTime;

    /**
     * This is the index last selected, even while the slide to it is still running.
     */
    public static int getMode() {
        return mode;
    }
}
