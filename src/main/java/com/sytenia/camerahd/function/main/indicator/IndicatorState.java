package com.sytenia.camerahd.function.main.indicator;

/**
 * 拍照页模式指示器的静态状态, 供滤镜等读取当前模式.
 */
public final class IndicatorState {
    /**
     * 当前模式, 2 为方形.
     */
    public static int mode;

    public static int getMode() {
        return mode;
    }
}
