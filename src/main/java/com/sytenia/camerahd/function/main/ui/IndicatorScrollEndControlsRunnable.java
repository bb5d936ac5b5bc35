/*
 * Settles the controls that depend on the mode where an indicator scroll landed. A pending
 * noise-reduction re-enable is applied first. In mode 1 the pro panel is shown and the filter
 * button hidden. In other modes the filter button is shown and any open sticker view is closed.
 * The front flash state is checked last.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Runs 450 ms after a scroll ends, after IndicatorScrollEndFinishRunnable has already turned the
 * indicator's callbacks off.
 */
final class IndicatorScrollEndControlsRunnable implements Runnable {
    /**
     * Gives access to the activity through the scroll-end listener's field; the runnable holds no
     * other state.
     */
    final IndicatorScrollEndListener parent;

    IndicatorScrollEndControlsRunnable(IndicatorScrollEndListener owner) {
        parent = owner;
    }

    @Override
    public final void run() {
        // A set resumeApplied re-enables noise reduction once; the flag is cleared first so the
        // call happens only once.
        if (parent.activity.resumeApplied) {
            parent.activity.resumeApplied = false;
            parent.activity.enableNoiseReduction();
        }
        if (IndicatorState.getMode() == 1) {
            ((RelativeLayout) parent.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
            // isFocusShown picks one of two layouts. When it is false, the scroll strip snaps back
            // to translation 0 and the crop overlay is hidden. When it is true, the HDR panel is
            // made opaque and the overlay is shown.
            if (!parent.activity.isFocusShown) {
                parent.activity.horizontalScrollViewLayout.animate().translationY(0.0f).setDuration(0).start();
                parent.activity.cropOverlayImage.setVisibility(View.GONE);
            } else {
                parent.activity.hdrPanel.animate().alpha(1.0f).setDuration(0).start();
                parent.activity.cropOverlayImage.setVisibility(View.VISIBLE);
            }
            if (parent.activity.filterButton != null) {
                parent.activity.filterButton.setVisibility(View.GONE);
            }
        } else {
            if (parent.activity.filterButton != null) {
                parent.activity.filterButton.setVisibility(View.VISIBLE);
            }
            if (parent.activity.stickerActive && parent.activity.auxLayout != null) {
                // Clicking auxLayout is how the sticker view is closed, the same way the ratio
                // toggle listener does it.
                parent.activity.auxLayout.performClick();
            }
        }
        // The front flash is reset to off only on the front camera in modes 2 to 5; modes 0 and 1
        // keep their own flash handling.
        if (!(IndicatorState.getMode() == 0 || IndicatorState.getMode() == 1 || !parent.activity.glRender.frontCamera)) {
            // The button is made clickable, given the off icon and paired with the
            // "front_flash_off" value, so its image and frontFlashMode agree.
            parent.activity.flashButton2.setClickable(true);
            parent.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
            parent.activity.frontFlashMode = "front_flash_off";
        }
    }
}
