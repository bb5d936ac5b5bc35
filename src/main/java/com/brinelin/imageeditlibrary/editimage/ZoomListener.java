/*
 * Reacts to zoom changes on the image view by calling the activity's static hideInputPanels
 * whenever the scale rises above 1; scales at or below 1 leave the panels as they are.
 */
package com.brinelin.imageeditlibrary.editimage;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;

final class ZoomListener implements ImageViewTouch.OnScaleChangeListener {
    final EditPhotoCamActivity activity;

    ZoomListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScaleChanged(float scale) {
        if(scale > 1.0F) {
            EditPhotoCamActivity.hideInputPanels(this.activity);
        }

    }
}
