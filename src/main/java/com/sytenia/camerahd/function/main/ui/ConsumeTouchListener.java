/*
 * Touch listener that returns true for every event, so the view it is attached to claims each
 * touch and the event is handled no further.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final MainCamActivity activity;

    ConsumeTouchListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
