/*
 * Opens or closes the focus panel, using the selected state of focusLayout as the open flag.
 * Closing resets this panel and hides the hint and the overlay. Opening highlights the focus icon
 * and label and shows the focus list and the overlay. It then sets the hint text to the label of
 * the saved focus mode, resets the other five panels and schedules a new FocusTask.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the focus panel; opening it resets every other pro panel.
 */
final class FocusPanelToggleListener implements View.OnClickListener {
    final MainCamActivity mainActivity;
    /**
     * This listener only reads these preferences, to get the saved focus mode.
     */
    final SharedPreferences preferences;

    FocusPanelToggleListener(MainCamActivity activity, SharedPreferences sharedPreferences) {
        mainActivity = activity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (mainActivity.focusLayout.isSelected()) {
            mainActivity.resetFocusPanel();
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(mainActivity, "pro_click_focus");
        mainActivity.focusLayout.setSelected(true);
        mainActivity.focusButton.setImageResource(R.drawable.ic_focus_slt);
        mainActivity.cropOverlayImage.setVisibility(View.GONE);
        mainActivity.focusList.setVisibility(View.VISIBLE);
        mainActivity.cropOverlayView.setVisibility(View.VISIBLE);
        mainActivity.focusLabel.setTextColor(mainActivity.getResources().getColor(R.color.primary_color_blue));
        // The hint stays INVISIBLE; only its text is refreshed by this click.
        mainActivity.hintText.setVisibility(View.INVISIBLE);
        // The default keeps the "focus_mode_" prefix so the substring(11) below yields "auto".
        String focus = preferences.getString("preference_focus_mode", "focus_mode_auto");
        // The stored value must be at least 11 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        mainActivity.hintText.setText(LabelUtil.getLabel(focus.substring(11, focus.length())));
        mainActivity.resetIsoPanel();
        mainActivity.resetScenePanel();
        mainActivity.resetColorPanel();
        mainActivity.resetWhiteBalancePanel();
        mainActivity.resetExposurePanel();
        mainActivity.scheduleCollageHide(mainActivity.new FocusTask((byte) 0));
    }
}
