/*
 * Opens or closes the colour panel among the pro controls. The selected state of colorLayout
 * serves as the open flag. When the panel is open, a click resets it and hides the hint text and
 * the overlay. Otherwise the click marks the layout as selected, switches to the highlighted icon
 * and label colour, and shows the colour list and the overlay. It then writes the saved colour's
 * label into the hint, resets the other five panels and schedules a ColorTask through
 * scheduleCollageHide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the colour panel and closes the other pro panels when it opens.
 */
final class ColorPanelToggleListener implements View.OnClickListener {
    final MainCamActivity mainActivity;
    /**
     * This listener only reads these preferences, to get the saved colour; it never writes to
     * them.
     */
    final SharedPreferences preferences;

    ColorPanelToggleListener(MainCamActivity activity, SharedPreferences sharedPreferences) {
        mainActivity = activity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        if (mainActivity.colorLayout.isSelected()) {
            mainActivity.resetColorPanel();
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(mainActivity, "pro_click_color");
        mainActivity.colorLayout.setSelected(true);
        mainActivity.colorButton.setImageResource(R.drawable.ic_color_slt);
        mainActivity.cropOverlayImage.setVisibility(View.GONE);
        mainActivity.colorList.setVisibility(View.VISIBLE);
        mainActivity.cropOverlayView.setVisibility(View.VISIBLE);
        mainActivity.colorLabel.setTextColor(mainActivity.getResources().getColor(R.color.primary_color_blue));
        // The hint text is updated below but left INVISIBLE by this click.
        mainActivity.hintText.setVisibility(View.INVISIBLE);
        // A missing or "none" preference shows as the "standard" label, matching the colour
        // callback.
        String color = preferences.getString("preference_color", "none");
        if (color.equals("none")) {
            color = "standard";
        }
        mainActivity.hintText.setText(LabelUtil.getLabel(color));
        // Every other panel is reset so only colour stays open.
        mainActivity.resetIsoPanel();
        mainActivity.resetScenePanel();
        mainActivity.resetWhiteBalancePanel();
        mainActivity.resetExposurePanel();
        mainActivity.resetFocusPanel();
        // A new ColorTask is scheduled on every opening click; the closing branch schedules
        // nothing.
        mainActivity.scheduleCollageHide(mainActivity.new ColorTask((byte) 0));
    }
}
