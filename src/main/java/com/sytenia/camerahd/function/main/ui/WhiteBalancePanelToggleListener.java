/*
 * Opens or closes the white balance panel when its control is tapped, with all view state held on
 * the shared MainCamActivity. The layout's selected flag tells the two cases apart. Closing calls
 * the activity's reset and hides the hint text and crop overlay. Opening selects the layout, swaps
 * in the selected icon, and shows the list and overlay. It labels the hint with the saved white
 * balance, closes the other panels and schedules a WhiteBalanceTask. Both paths then may scroll
 * the settings strip and cancel the controls hide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the white balance panel; unlike scene, both branches then scroll and call the shared
 * hook.
 */
final class WhiteBalancePanelToggleListener implements View.OnClickListener {
    final MainCamActivity mainActivity;
    final SharedPreferences preferences;

    WhiteBalancePanelToggleListener(MainCamActivity activity, SharedPreferences sharedPreferences) {
        mainActivity = activity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // The layout's selected flag is the panel's open state; only the opening branch below sets
        // it true here.
        if (mainActivity.whiteBalanceLayout.isSelected()) {
            mainActivity.resetWhiteBalancePanel();
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(mainActivity, "pro_click_wb");
            mainActivity.whiteBalanceLayout.setSelected(true);
            mainActivity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
            mainActivity.cropOverlayImage.setVisibility(View.GONE);
            mainActivity.beautyRecycler.setVisibility(View.VISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.VISIBLE);
            mainActivity.lutLabel.setTextColor(mainActivity.getResources().getColor(R.color.primary_color_blue));
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            // Defaults to "auto" when nothing is saved.
            String whiteBalance = preferences.getString("preference_white_balance", "auto");
            mainActivity.hintText.setText(LabelUtil.getLabel(whiteBalance));
            // Opening this panel resets the five other panels, so at most one of them stays open
            // at a time.
            mainActivity.resetIsoPanel();
            mainActivity.resetScenePanel();
            mainActivity.resetColorPanel();
            mainActivity.resetExposurePanel();
            mainActivity.resetFocusPanel();
            // WhiteBalanceTask is an inner class of the activity, so it is built on that instance
            // with mainActivity.new; the byte argument is passed as it stands.
            mainActivity.scheduleCollageHide(mainActivity.new WhiteBalanceTask((byte) 0));
        }
        // Scrolls the strip by one item width unless mirrored is set, so nearby controls come into
        // view.
        if (!mainActivity.isRecordingVideo) {
            mainActivity.settingsHorizontalScroll.smoothScrollBy(mainActivity.whiteBalanceLayout.getWidth(), 0);
        }
        // Runs on both open and close.
        mainActivity.cancelControlsHide();
    }
}
