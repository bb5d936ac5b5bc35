/*
 * The white balance twin of the scene list touch listener. Each touch event passes a new
 * WhiteBalanceTask to scheduleCollageHide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the white balance list restarts its hide timer; false keeps normal touch handling.
 */
final class ProWhiteBalanceListTouchListener implements View.OnTouchListener {
    final MainCamActivity mainActivity;

    ProWhiteBalanceListTouchListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // This runs on down, on each move and on up, so a scroll keeps rescheduling the task.
        mainActivity.scheduleCollageHide(mainActivity.new WhiteBalanceTask((byte) 0));
        return false;
    }
}
