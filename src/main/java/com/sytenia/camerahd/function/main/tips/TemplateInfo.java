/*
 * Plain data holder for one template's settings: guide ranges, tip text, name, image file names,
 * sort order and icon path.
 */
package com.sytenia.camerahd.function.main.tips;

import com.sytenia.camerahd.function.main.core.module.template.base.BaseInfo;

import java.util.List;

/**
 * 各种模版的配置信息
 *
 */
public final class TemplateInfo extends BaseInfo {
    public int rangeCount;// 引导区间的个数，每个区间的两个成员存放图片数组所结算的索引
    public List<FrameRange> ranges;
    public String tipText;
    public String name;
    public String[] imageNames;
    public int sortOrder;
    public String iconPath;

    /**
     * A pair of start and end indices for one guide range.
     */
    public static final class FrameRange {
        public int startIndex;
        public int endIndex;
    }

}
