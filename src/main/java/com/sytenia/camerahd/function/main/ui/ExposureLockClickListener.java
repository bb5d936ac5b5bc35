/*
 * Toggles exposure lock from its button, using the button's selected state as the lock flag. When
 * the button is not yet selected, it marks it locked, hides the exposure slider and both icons,
 * asks the camera controller to toggle the lock and shows a message. When it is already selected,
 * it hands off to the activity's showExposure.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;

final class ExposureLockClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    ExposureLockClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!this.activity.exposureLockButton.isSelected()) {
            this.activity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
            this.activity.exposureLockButton.setSelected(true);
            if (this.activity.glRender.frontCamera) {
                this.activity.exposureSeekBar.setVisibility(View.INVISIBLE);
                this.activity.exposureLowIcon.setVisibility(View.INVISIBLE);
                this.activity.exposureHighIcon.setVisibility(View.INVISIBLE);
            } else {
                // On the rear camera a scheduled auto-hide of the controls is cancelled first; the
                // front camera branch skips this.
                if (this.activity.isControlsHideScheduled()) {
                    this.activity.cancelControlsHide();
                }
                this.activity.exposureSeekBar.setVisibility(View.INVISIBLE);
                this.activity.exposureLowIcon.setVisibility(View.INVISIBLE);
                this.activity.exposureHighIcon.setVisibility(View.INVISIBLE);
            }
            this.activity.glController.toggleExposureLock();
            this.activity.showMessage(this.activity.getResources().getString(R.string.exposure_lock));
            return;
        }
        this.activity.showExposure();
    }
}
