/*
 * Every touch event on the ISO list creates a new MainCamActivity.IsoTask and passes it to
 * scheduleCollageHide. ProIsoSelectListener schedules the same task type after a selection.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the ISO list restarts its hide timer without consuming the event.
 */
final class ProIsoListTouchListener implements View.OnTouchListener {
    final MainCamActivity mainActivity;

    ProIsoListTouchListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        mainActivity.scheduleCollageHide(mainActivity.new IsoTask((byte) 0));
        return false;
    }
}
