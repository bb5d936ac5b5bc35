/*
 * Click handler for the ISO control of the pro panel. A click while isoLayout is selected closes
 * the panel and hides the hint and crop overlay. Otherwise it selects the control, shows the grid
 * list with the label of the saved ISO value, resets the other five pro panels, and hands a new
 * IsoTask to scheduleCollageHide.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the ISO panel; opening resets all other pro panels and starts the hide timer.
 */
final class IsoPanelToggleListener implements View.OnClickListener {
    final MainCamActivity mainActivity;
    /**
     * Preferences read for the saved ISO value under the key preference_iso.
     */
    final SharedPreferences preferences;

    IsoPanelToggleListener(MainCamActivity activity, SharedPreferences sharedPreferences) {
        mainActivity = activity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // isoLayout's selected flag records whether the panel is open, so the same listener both
        // opens and closes it.
        if (mainActivity.isoLayout.isSelected()) {
            mainActivity.resetIsoPanel();
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(mainActivity, "pro_click_iso");
        mainActivity.isoLayout.setSelected(true);
        mainActivity.isoButton.setImageResource(R.drawable.ic_iso_slt);
        mainActivity.cropOverlayImage.setVisibility(View.GONE);
        mainActivity.gridRecycler.setVisibility(View.VISIBLE);
        mainActivity.cropOverlayView.setVisibility(View.VISIBLE);
        mainActivity.gridLabel.setTextColor(mainActivity.getResources().getColor(R.color.primary_color_blue));
        mainActivity.hintText.setVisibility(View.INVISIBLE);
        // Defaults to "auto" when no ISO has been saved.
        String iso = preferences.getString("preference_iso", "auto");
        mainActivity.hintText.setText(LabelUtil.getLabel(iso));
        // The other panels are reset after the ISO panel is set up, so only the ISO panel stays
        // open.
        mainActivity.resetScenePanel();
        mainActivity.resetColorPanel();
        mainActivity.resetWhiteBalancePanel();
        mainActivity.resetExposurePanel();
        mainActivity.resetFocusPanel();
        // The IsoTask is built as an inner instance of the activity with the byte argument 0.
        mainActivity.scheduleCollageHide(mainActivity.new IsoTask((byte) 0));
    }
}
