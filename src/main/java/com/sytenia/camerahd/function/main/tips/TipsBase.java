package com.sytenia.camerahd.function.main.tips;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄引导的基类: 引导图片, 每次拍摄显示哪一张, 以及拍摄人数.
 */
public abstract class TipsBase {
    public final List<String> tipImages = new ArrayList<>();

    /**
     * Each image's position in tipImages is the index that getTipSequence entries refer to, so add
     * images in that order.
     */
    protected final void addTipImage(String imageName) {
        tipImages.add(imageName);
    }

    /**
     * 第 i 次拍摄显示的引导图片在 tipImages 中的索引.
     */
    protected abstract int[] getTipSequence();

    protected abstract int getPeopleCount();
}
