package com.sytenia.camerahd.function.main.ui;

import android.util.SparseArray;

import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Labels the exposure bar's sections: position i stands for exposure index start + i, shown as
 * that index times the camera's exposure step, and only where that value is a whole number.
 */
final class ExposureSectionTextArray implements BubbleSeekBar.SectionTextProvider {
    final MainCamActivity activity;
    final int steps;
    final int start;

    ExposureSectionTextArray(MainCamActivity activity, int steps, int start) {
        this.activity = activity;
        this.steps = steps;
        this.start = start;
    }

    @Override
    public final SparseArray<String> getSectionTexts() {
        SparseArray<String> texts = new SparseArray<>();
        for (int i = 0; i <= this.steps; i++) {
            // glController must be set before the bar asks for labels.
            float value = (this.start + i) * this.activity.glController.exposureStep;
            // With step 1/3 and start -6, i = 0 gives -2.0 and is labelled, while i = 1 gives
            // -1.67 and is left blank.
            if (Math.abs(value - (int) value) < 0.01f) {
                texts.put(i, String.valueOf(MainCamActivity.roundToOneDecimal(value)));
            }
        }
        return texts;
    }
}
