/*
 * Opens or closes the exposure panel, using the selected state of exposureLayout as the open flag.
 * Opening highlights the icon and the label, shows the bubble seek bar and its layout together
 * with the overlay, and puts the bar's current value into the hint text. It also resets the other
 * five panels and schedules an ExposureTask. Closing resets this panel and hides the hint and the
 * overlay. Unlike the colour and focus toggles, neither branch returns early, so both go on to the
 * scroll step and to cancelControlsHide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the exposure panel, which uses a seek bar instead of a list and needs no preferences.
 */
final class ExposurePanelToggleListener implements View.OnClickListener {
    final MainCamActivity mainActivity;

    ExposurePanelToggleListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (mainActivity.exposureLayout.isSelected()) {
            mainActivity.resetExposurePanel();
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(mainActivity, "pro_click_exposure");
            mainActivity.exposureLayout.setSelected(true);
            mainActivity.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
            mainActivity.cropOverlayImage.setVisibility(View.GONE);
            mainActivity.bubbleExposureSeekBar.setVisibility(View.VISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.VISIBLE);
            mainActivity.bsbExposureLayout.setVisibility(View.VISIBLE);
            mainActivity.exposureLabel.setTextColor(mainActivity.getResources().getColor(R.color.primary_color_blue));
            // The hint is left INVISIBLE here while its text is being updated.
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            // The text comes from the float value, so 0 prints as "0.0"; it is shortened to "0",
            // while other values keep their decimals.
            String exposure = String.valueOf(mainActivity.bubbleExposureSeekBar.getProgressFloat());
            if (exposure.equals("0.0")) {
                exposure = "0";
            }
            mainActivity.hintText.setText(exposure);
            mainActivity.resetIsoPanel();
            mainActivity.resetScenePanel();
            mainActivity.resetColorPanel();
            mainActivity.resetWhiteBalancePanel();
            mainActivity.resetFocusPanel();
            // A new ExposureTask is scheduled only when the panel opens.
            mainActivity.scheduleCollageHide(mainActivity.new ExposureTask((byte) 0));
        }
        // Skips the scroll while video is recording; the shared hook runs either way.
        if (!mainActivity.isRecordingVideo) {
            // The settings strip scrolls horizontally by one exposure button width.
            mainActivity.settingsHorizontalScroll.smoothScrollBy(mainActivity.exposureLayout.getWidth(), 0);
        }
        mainActivity.cancelControlsHide();
    }
}
