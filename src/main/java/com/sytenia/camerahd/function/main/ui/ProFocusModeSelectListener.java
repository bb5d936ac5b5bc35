/*
 * Handles a pick in the pro focus list. The focusItems entry is stored as preference_focus_mode
 * and applied to the controller. It is then shortened for logging and for the focusLabel and
 * hintText labels. The value is put into the shared editor first, but the write is only committed
 * by apply at the very end.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;

import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.ui.adapter.FocusAdapter;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.LabelUtil;

/**
 * Focus callback; the value is applied directly unless the controller is in mode 2.
 */
final class ProFocusModeSelectListener implements FocusAdapter.OnItemSelectedListener {
    final MainCamActivity mainActivity;
    final SharedPreferences.Editor editor;

    ProFocusModeSelectListener(MainCamActivity activity, SharedPreferences.Editor editor) {
        mainActivity = activity;
        this.editor = editor;
    }

    @Override
    public final void onFocusModeSelected(int id) {
        String focus = (String) mainActivity.focusItems.get(id);
        editor.putString("preference_focus_mode", focus);
        CameraController cameraController = mainActivity.glController;
        // In controller state 2 only the preference changes, and setFocusModeByName is not called.
        if (cameraController.stateValue != 2) {
            cameraController.setFocusModeByName(focus, false, true);
        }
        // Drops the 11-character prefix, so "focus_mode_auto" becomes "auto"; shorter values
        // throw.
        focus = focus.substring(11, focus.length());
        EventLogger.log(mainActivity, "pro_click_focus_para", focus);
        String label = LabelUtil.getLabel(focus);
        mainActivity.focusLabel.setText(label);
        // Unlike the colour callback, hintText keeps its current visibility here.
        mainActivity.hintText.setText(label);
        mainActivity.scheduleCollageHide(mainActivity.new FocusTask((byte) 0));
        // Unlike the other pickers, apply happens last, after the UI updates.
        editor.apply();
    }
}
