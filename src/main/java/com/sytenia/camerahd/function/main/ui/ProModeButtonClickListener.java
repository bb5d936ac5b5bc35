/*
 * Toggles pro mode from its button. Recording is stopped on every click. Then, in order: a visible
 * pro mode is disabled; an active night scene setting is passed to toggleNightScene instead. Only
 * when the indicator is hidden and its index is 1 is the pro layout shown, with the beauty, filter
 * and sticker buttons hidden.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

final class ProModeButtonClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    ProModeButtonClickListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View animatedTarget) {
        // stopRecording runs even when the click then returns early.
        this.activity.stopRecording();
        if (this.activity.isProModeVisible()) {
            this.activity.disableProMode();
            return;
        }
        // Entry 12 of settingStates holding "night_on" takes precedence over opening pro mode, and
        // the click ends after the toggle.
        if (this.activity.settingStates.get(12).equals("night_on")) {
            MainCamActivity.toggleNightScene(this.activity);
            return;
        }
        // The rest runs only while the indicator is hidden, and food mode is exited before pro
        // mode is set up.
        if (!MainCamActivity.isIndicatorHidden()) {
            return;
        }
        this.activity.exitFoodMode();
        // Pro mode opens only at indicator index 1, hiding the beauty, filter and sticker buttons.
        if (IndicatorState.getMode() == 1) {
            this.activity.beautyButton.setVisibility(View.INVISIBLE);
            this.activity.filterButton.setVisibility(View.GONE);
            this.activity.stickerButton.setVisibility(View.INVISIBLE);
            MainCamActivity.onProClicked(this.activity);
            ((RelativeLayout)this.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
            // For a 240 px tall layout, the slide runs translationY from 240 to 0, the reverse of
            // the tap listener's slide.
            final float height = this.activity.horizontalScrollViewLayout.getHeight();
            // Slides the scroll layout up over 600 ms if it is not already shown; otherwise fades
            // in the HDR panel over 400 ms.
            if (!this.activity.isFocusShown) {
                final ObjectAnimator setDuration = ObjectAnimator.ofFloat(this.activity.horizontalScrollViewLayout, "translationY", height, 0.0f).setDuration(600L);
                setDuration.start();
                // cropOverlayImage is hidden at once, not when the slide ends.
                this.activity.cropOverlayImage.setVisibility(View.GONE);
            }
            else {
                final ObjectAnimator setDuration2 = ObjectAnimator.ofFloat(this.activity.hdrPanel, "alpha", 0.0f, 1.0f).setDuration(400L);
                setDuration2.start();
                // ProModeFadeInEndListener receives this listener and runs when the 400 ms fade
                // ends.
                setDuration2.addListener(new ProModeFadeInEndListener(this));
            }
        }
    }
}
