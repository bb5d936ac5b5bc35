/*
 * Every touch event on the colour list, not only the first, creates a new
 * MainCamActivity.ColorTask bound to the activity and passes it to scheduleCollageHide.
 * ProColorSelectListener schedules the same task type after a pick.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the colour list restarts its hide timer; false lets the list process the touch too.
 */
final class ProColorListTouchListener implements View.OnTouchListener {
    final MainCamActivity mainActivity;

    ProColorListTouchListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        mainActivity.scheduleCollageHide(mainActivity.new ColorTask((byte) 0));
        return false;
    }
}
