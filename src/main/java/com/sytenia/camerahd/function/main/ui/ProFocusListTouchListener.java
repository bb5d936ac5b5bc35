/*
 * Every touch event on the focus list creates a new MainCamActivity.FocusTask and passes it to
 * scheduleCollageHide. ProFocusModeSelectListener schedules the same task type after a selection.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the focus list restarts its hide timer and leaves the touch unconsumed.
 */
final class ProFocusListTouchListener implements View.OnTouchListener {
    final MainCamActivity mainActivity;

    ProFocusListTouchListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        mainActivity.scheduleCollageHide(mainActivity.new FocusTask((byte) 0));
        return false;
    }
}
