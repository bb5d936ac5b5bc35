/*
 * Handles taps on the switch-camera button. It clears any toast and countdown text, then lets
 * ClickGuard drop rapid repeats keyed on R.id.switch_camera. While recording in indicator mode 4,
 * a tap only resets the capture state. Otherwise, once cameraReady is true, it flips backButton
 * with a temporary icon, which SwitchCameraFlipEndListener restores, and asks the activity to
 * switch cameras.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.ObjectAnimator;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.util.ClickGuard;

final class SwitchCameraClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    SwitchCameraClickListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View animatedTarget) {
        // This runs before the fast-click check, so even ignored taps clear the toast and
        // countdown.
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        if (!ClickGuard.isFastClick(R.id.switch_camera)) {
            if (this.activity.recordingVideo && IndicatorState.getMode() == 4) {
                // Returning here skips the flip and the switch, so a tap in this recording state
                // never changes camera.
                this.activity.resetCaptureState();
                return;
            }
            if (MainCamActivity.cameraReady) {
                this.activity.backButton.setImageResource(R.drawable.switch_camera_icon);
                // Flips the button on its X axis from 180 to 0 degrees over 300 ms while the
                // temporary icon is shown.
                final ObjectAnimator setDuration = ObjectAnimator.ofFloat(this.activity.backButton, "rotationX", 180.0f, 120.0f, 60.0f, 0.0f).setDuration(300L);
                setDuration.start();
                // The listener is added after start, which still works because the 300 ms
                // animation ends on a later frame.
                setDuration.addListener(new SwitchCameraFlipEndListener(this));
                try {
                    // Mode 0 is passed here; any exception from the switch is swallowed so the
                    // click never crashes the activity.
                    MainCamActivity.switchCamera(this.activity, 0);
                }
                catch (Exception ex) {}
            }
        }
    }
}
