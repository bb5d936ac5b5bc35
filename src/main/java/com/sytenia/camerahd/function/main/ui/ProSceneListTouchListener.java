/*
 * Keeps the scene list open while the user is touching it. Each touch event passes a new SceneTask
 * to the activity's scheduleCollageHide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the scene list restarts its auto-hide timer; returning false lets the list still
 * scroll and select.
 */
final class ProSceneListTouchListener implements View.OnTouchListener {
    final MainCamActivity mainActivity;

    ProSceneListTouchListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // This runs for every action, including each ACTION_MOVE of a scroll, and a new SceneTask
        // is built each time.
        mainActivity.scheduleCollageHide(mainActivity.new SceneTask((byte) 0));
        return false;
    }
}
