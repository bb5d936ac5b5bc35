package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.sytenia.camerahd.R;

/**
 * Shows the unfiltered preview only while the indicator is pressed.
 */
final class CompareTouchListener implements View.OnTouchListener {
    final MainCamActivity activity;

    CompareTouchListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Down shows the original preview and up restores the filtered one. Cancel is
            // not handled, so the original preview would stay.
            case MotionEvent.ACTION_DOWN:
                MainCamActivity.showOriginal(this.activity);
                this.activity.beautyIndicator.setImageResource(R.drawable.ic_compare_pressed);
                break;
            case MotionEvent.ACTION_UP:
                MainCamActivity.restoreFilter(this.activity);
                this.activity.beautyIndicator.setImageResource(R.drawable.ic_compare);
                break;
        }
        // The touch is consumed so that the up event is delivered here.
        return true;
    }
}
