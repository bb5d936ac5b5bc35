package com.sytenia.camerahd.function.main.tips;

/**
 * 拍摄引导的配置.
 */
public final class TipsConfig {
    // 多人拍照引导的拍摄人数, 与 CloneFaceTips 的引导顺序一一对应
    public static int cloneFacePeopleCount = 5;
}
