/*
 * Makes the shooting controls visible again: the shutter, gallery thumbnail, back button and
 * bottom bar each only when not null, and the indicator layout unconditionally.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;

final class ShowControlsRunnable implements Runnable {
    final MainCamActivity activity;

    ShowControlsRunnable(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.takePhotoButton != null) {
            this.activity.takePhotoButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.galleryThumb != null) {
            this.activity.galleryThumb.setVisibility(View.VISIBLE);
        }
        if (this.activity.backButton != null) {
            this.activity.backButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.bottomBar != null) {
            this.activity.bottomBar.setVisibility(View.VISIBLE);
        }
        // Unlike the fields above, this lookup is not null-checked, so the layout must contain
        // indicator_layout.
        this.activity.findViewById(R.id.indicator_layout).setVisibility(View.VISIBLE);
    }
}
