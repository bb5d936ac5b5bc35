/*
 * Touch handler for the area that covers the more panel; it reads moreButton's selected flag to
 * decide whether restoreDefaultUi runs before hideSecondaryPanel.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the covered area closes the secondary panel and, when the more button is selected,
 * restores the default UI first; every touch is consumed.
 */
final class MorePanelDismissTouchListener implements View.OnTouchListener {
    final MainCamActivity activity;

    MorePanelDismissTouchListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.moreButton.isSelected()) {
            activity.restoreDefaultUi();
        }
        activity.hideSecondaryPanel();
        // Returning true keeps the touch from reaching views beneath the covered area.
        return true;
    }
}
