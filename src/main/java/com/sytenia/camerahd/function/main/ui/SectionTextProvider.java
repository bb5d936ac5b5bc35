/*
 * Supplies the tick labels for a zoom seek bar, keyed by position 0 to steps, where position i
 * stands for zoom index start+i times the controller's zoomStep; only values within 0.01 of a
 * whole number get a label.
 */
package com.sytenia.camerahd.function.main.ui;

import android.util.SparseArray;

import com.sytenia.camerahd.function.main.glessential.CameraController;

final class SectionTextProvider implements com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar.SectionTextProvider {
    final MainCamActivity activity;
    final int steps;
    final int start;

    SectionTextProvider(MainCamActivity mainCamActivity, int i, int i2) {
        this.activity = mainCamActivity;
        this.steps = i;
        this.start = i2;
    }

    @Override
    public final SparseArray<String> getSectionTexts() {
        SparseArray<String> sparseArray = new SparseArray<>();
        for (int i = 0; i <= this.steps; i++) {
            CameraController cameraController = this.activity.glController;
            float f = ((float) (this.start + i)) * cameraController.zoomStep;
            // Label only the whole-number zoom levels
            if (Math.abs(f - (int) f) < 0.01f) {
                sparseArray.put(i, String.valueOf(MainCamActivity.roundToOneDecimal(f)));
            }
        }
        return sparseArray;
    }
}
