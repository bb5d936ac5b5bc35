package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes every touch, so touches do not reach views underneath.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    final MainCamActivity activity;

    ConsumeTouchListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
