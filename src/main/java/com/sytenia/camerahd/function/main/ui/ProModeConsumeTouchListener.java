/*
 * A touch listener that blocks its view. It returns true for every action, including ACTION_DOWN,
 * so the view keeps the whole gesture.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class ProModeConsumeTouchListener implements View.OnTouchListener {
    final MainCamActivity activity;

    ProModeConsumeTouchListener(MainCamActivity activity) {
        this.activity = activity;
    }

    // Consumes every touch so it does not reach views underneath.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
