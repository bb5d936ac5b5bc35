/*
 * Click handler that toggles the color temperature control. A tap while the button is selected
 * hides the control through the activity. Otherwise it logs an event, cancels any scheduled
 * controls hide, marks the button selected with its selected icon and shows the seek bar.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.ui.module.ColorTemperatureSeekBar;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class ColorTempClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    ColorTempClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Rapid repeat taps are dropped before the selected state is read, so they neither open
        // nor close the control.
        if (ClickGuard.isFastClick(CameraApplication.currentMode)) {
            return;
        }
        if (this.activity.colorTempButton.isSelected()) {
            this.activity.hideColorTemperature();
            return;
        }
        MobclickAgent.onEvent(this.activity, "food_click_wb");
        MainCamActivity mainCamActivity = this.activity;
        if (mainCamActivity.isControlsHideScheduled()) {
            mainCamActivity.cancelControlsHide();
        }
        mainCamActivity.colorTempButton.setSelected(true);
        mainCamActivity.colorTempButton.setImageResource(R.drawable.selector_color_temperature_slt);
        ((ColorTemperatureSeekBar) mainCamActivity.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
    }
}
