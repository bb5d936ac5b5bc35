/*
 * Toggles the photo capture ratio between full screen and 4:3 when the ratio button is tapped. It
 * first resets any selected button and closes an open sticker view. It then flips the static
 * fullscreenRatio flag, swaps the button icon and calls prepareCameraStart. Finally it reselects
 * the current indicator mode, so the mode listener applies the tag that matches the new flag.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

final class FullscreenRatioToggleListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    FullscreenRatioToggleListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // Mode 3 is the only mode whose selection shows this button. The ready check stops a ratio
        // change from being requested before the camera is up.
        if (IndicatorState.getMode() == 3 && MainCamActivity.cameraReady) {
            if (this.activity.isButtonSelected()) {
                this.activity.restoreDefaultUi();
            }
            // Clicks the auxiliary layout to close the sticker view before the ratio changes.
            if (this.activity.stickerActive && this.activity.auxLayout != null) {
                this.activity.auxLayout.performClick();
            }
            if (!MainCamActivity.fullscreenRatio) {
                this.activity.galleryButton.setImageResource(R.drawable.ic_ratio_fs);
                // The mode 3 paths of IndicatorModeListener and IndicatorModeCaptureSetupRunnable
                // read this static flag to pick "fs" or "4x3".
                MainCamActivity.fullscreenRatio = true;
                this.activity.indicatorClickPending = false;
                // The indicator is refreshed with the click flag cleared so the new ratio takes
                // effect.
                MainCamActivity.prepareCameraStart(this.activity);
            }
            else {
                this.activity.galleryButton.setImageResource(R.drawable.ic_ratio_4x3);
                MainCamActivity.fullscreenRatio = false;
                this.activity.indicatorClickPending = false;
                MainCamActivity.prepareCameraStart(this.activity);
            }
            // selecting the mode again applies the new ratio
            this.activity.indicatorView.selectIndex(IndicatorState.getMode());
        }
    }
}
