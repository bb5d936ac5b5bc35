/*
 * Tip template with two images, a tip sequence of five zeros and a people count read from
 * TipsConfig.
 */
package com.sytenia.camerahd.function.main.tips;

/**
 * 多帧引导模版：多人拍照。
 *
 */
public final class CloneFaceTips extends TipsBase {
    static final int[] ORDER = {0, 0, 0, 0, 0};

    public CloneFaceTips() {
        addTipImage("clone_face_tips1.png");
        addTipImage("clone_face_tips2.png");
    }

    @Override
    protected final int[] getTipSequence() {
        return ORDER;
    }

    @Override
    protected final int getPeopleCount() {
        return TipsConfig.cloneFacePeopleCount;
    }
}
