/*
 * Tip template with two images, a tip sequence of 1 then 0, and a fixed people count of 2.
 */
package com.sytenia.camerahd.function.main.tips;

/**
 * 拍摄引导前两张的切换: 两人切换.
 *
 */
public final class TwoPeopleSwitchTips extends TipsBase {

    static final int[] ORDER = {1, 0};

    public TwoPeopleSwitchTips() {
        addTipImage("two_people_switch_tips1.png");
        addTipImage("two_people_switch_tips2.png");
    }

    @Override
    protected final int[] getTipSequence() {
        return ORDER;
    }

    @Override
    protected final int getPeopleCount() {
        return 2;
    }

}
