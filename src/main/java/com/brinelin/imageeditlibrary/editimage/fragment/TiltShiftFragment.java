/*
 * Previews a tilt-shift blur of the current bitmap and can commit it. onShow gives the panel the
 * bitmap, shows it with the blur controls, and wires the seek bar to the panel's blur and its
 * label. applyTiltShift replaces the activity's bitmap with the panel's result and then closes the
 * tool.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;
import android.widget.SeekBar;

/**
 * The tilt-shift tool: the picture blurred but for a band the user drags; the seek bar sets the
 * blur.
 */
public class TiltShiftFragment extends BaseEditFragment {

    public static TiltShiftFragment newInstance() {
        return new TiltShiftFragment();
    }

    @Override
    public void onShow() {
        activity.tiltShiftPanel.setSource(activity.bitmap);
        activity.tiltShiftPanel.setVisibility(View.VISIBLE);
        activity.tiltShiftBlurLayout.setVisibility(View.VISIBLE);
        activity.tiltShiftBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is used as the blur and shown unchanged in the label.
                activity.tiltShiftPanel.setBlur(progress);
                activity.tiltShiftBlurText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener so the change reaches the panel and the label; if the bar already
        // reads 8, no callback fires.
        activity.tiltShiftBlurSeekBar.setProgress(8);
    }

    public void applyTiltShift() {
        // The result is read before backToMain hides the panel.
        activity.setBitmap(activity.tiltShiftPanel.getTiltShiftBitmap());
        backToMain();
    }

    @Override
    public void backToMain() {
        activity.tiltShiftPanel.setVisibility(View.GONE);
        activity.tiltShiftBlurLayout.setVisibility(View.GONE);
        super.backToMain();
    }
}
