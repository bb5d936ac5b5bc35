/*
 * Opens or closes the scene panel, using sceneLayout's selected state as the open flag. Closing
 * goes through resetScenePanel and hides the hint and overlay. Opening marks the layout selected,
 * shows lutRecycler and cropOverlayView, tints beautyLabel, and loads the saved scene label. It
 * then resets every other pro panel and starts the hide timer.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the scene panel: a second tap closes it, the first opens it and closes all other pro
 * panels.
 */
final class ScenePanelToggleListener implements View.OnClickListener {
    final MainCamActivity mainActivity;
    final SharedPreferences preferences;

    ScenePanelToggleListener(MainCamActivity activity, SharedPreferences sharedPreferences) {
        mainActivity = activity;
        preferences = sharedPreferences;
    }

    @Override
    public final void onClick(View view) {
        // The selected state set when opening is what sends the next click into this closing
        // branch.
        if (mainActivity.sceneLayout.isSelected()) {
            mainActivity.resetScenePanel();
            // Visibility 4 is INVISIBLE and 8 is GONE; the overlay keeps its space while hidden.
            mainActivity.hintText.setVisibility(View.INVISIBLE);
            mainActivity.cropOverlayView.setVisibility(View.INVISIBLE);
            return;
        }
        // The analytics event fires only on opening, not on closing.
        MobclickAgent.onEvent(mainActivity, "pro_click_scn");
        mainActivity.sceneLayout.setSelected(true);
        mainActivity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
        // cropOverlayImage is made GONE while cropOverlayView is made VISIBLE, so only one of the
        // two overlays shows while the panel is open.
        mainActivity.cropOverlayImage.setVisibility(View.GONE);
        mainActivity.lutRecycler.setVisibility(View.VISIBLE);
        mainActivity.cropOverlayView.setVisibility(View.VISIBLE);
        mainActivity.beautyLabel.setTextColor(mainActivity.getResources().getColor(R.color.primary_color_blue));
        // hintText is filled with the saved label below but stays INVISIBLE when the panel opens.
        mainActivity.hintText.setVisibility(View.INVISIBLE);
        // Defaults to "auto" when no scene has been saved yet.
        String scene = preferences.getString("preference_scene", "auto");
        mainActivity.hintText.setText(LabelUtil.getLabel(scene));
        // Other panels are reset so only one pro panel is ever open at a time.
        mainActivity.resetIsoPanel();
        mainActivity.resetColorPanel();
        mainActivity.resetWhiteBalancePanel();
        mainActivity.resetExposurePanel();
        mainActivity.resetFocusPanel();
        // This is started last, after the other panels are reset, with a new SceneTask.
        mainActivity.scheduleCollageHide(mainActivity.new SceneTask((byte) 0));
    }
}
