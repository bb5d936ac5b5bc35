/*
 * Handles a pick in the pro colour list. The chosen colorItems entry is saved under
 * preference_color through a caller-supplied editor that is reused across calls. The entry is then
 * logged, shown in colorLabel and hintText, and pushed to the camera by applyParameters. The hide
 * timer restarts with the same ColorTask type that the touch listener uses.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.sytenia.camerahd.function.main.ui.adapter.ColorAdapter;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.LabelUtil;

/**
 * Colour callback; the stored value stays "none", but logging and the label use "standard" in its
 * place.
 */
final class ProColorSelectListener implements ColorAdapter.OnItemSelectedListener {
    final MainCamActivity mainActivity;
    final SharedPreferences.Editor editor;

    ProColorSelectListener(MainCamActivity activity, SharedPreferences.Editor editor) {
        mainActivity = activity;
        this.editor = editor;
    }

    @Override
    public final void onColorSelected(int id) {
        // id must be a valid index into colorItems, and the element is cast to String.
        String color = (String) mainActivity.colorItems.get(id);
        editor.putString("preference_color", color);
        editor.apply();
        if (color.equals("none")) {
            color = "standard";
        }
        EventLogger.log(mainActivity, "pro_click_color_para", color);
        String label = LabelUtil.getLabel(color);
        mainActivity.colorLabel.setText(label);
        // hintText is hidden before its text changes, unlike the scene, white balance and ISO
        // callbacks.
        mainActivity.hintText.setVisibility(View.INVISIBLE);
        mainActivity.hintText.setText(label);
        mainActivity.scheduleCollageHide(mainActivity.new ColorTask((byte) 0));
        // Parameters are reapplied after the preference is stored so the session reads the new
        // colour.
        mainActivity.glController.cameraSession.applyParameters();
    }
}
