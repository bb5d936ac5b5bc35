package com.sytenia.camerahd.function.main.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸.
 *
 */
public class ScreenUtil {

    /**
     * 屏幕宽度, 单位 px.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度, 单位 px.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
