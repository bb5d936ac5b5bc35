/*
 * Gives the permission button's text view a pressed look, white text on the pressed background,
 * while the finger is down or moving. It restores the normal color and background on release.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytenia.camerahd.R;

final class PermissionButtonTouchListener implements View.OnTouchListener {
    final MainCamActivity activity;
    final TextView textView;

    PermissionButtonTouchListener(MainCamActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // The pressed look holds while the finger moves. Cancel is not handled.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.textView.setTextColor(Color.WHITE);
                this.textView.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
                break;
            case MotionEvent.ACTION_UP:
                this.textView.setTextColor(-4374626);
                this.textView.setBackgroundResource(R.drawable.permission_btn_normal_bg);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling, such as
        // click detection, still runs.
        return false;
    }
}
