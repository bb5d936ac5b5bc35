/*
 * Handles a pick from the white balance adapter in the same order as the scene picker. It reads
 * the value at that position, saves it under preference_white_balance, and logs it as
 * pro_click_wb_para. It then updates the labels, restarts the hide timer with a WhiteBalanceTask,
 * and applies camera parameters.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;

import com.sytenia.camerahd.function.main.ui.adapter.WhiteBalanceAdapter;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.LabelUtil;

/**
 * White balance callback: id indexes whiteBalanceValues; the chosen value is saved, logged,
 * labelled and applied.
 */
final class ProWhiteBalanceSelectListener implements WhiteBalanceAdapter.OnItemSelectedListener {
    final MainCamActivity mainActivity;
    final SharedPreferences.Editor editor;

    ProWhiteBalanceSelectListener(MainCamActivity activity, SharedPreferences.Editor editor) {
        mainActivity = activity;
        this.editor = editor;
    }

    @Override
    public final void onWhiteBalanceSelected(int id) {
        // The cast expects a String entry; any other type throws before the preference is written.
        String wb = (String) mainActivity.whiteBalanceValues.get(id);
        editor.putString("preference_white_balance", wb);
        // apply changes the in-memory preferences at once and writes to disk later, so
        // applyParameters below runs after the new value is already visible.
        editor.apply();
        EventLogger.log(mainActivity, "pro_click_wb_para", wb);
        String label = LabelUtil.getLabel(wb);
        // The label shown for white balance is lutLabel, and hintText mirrors it.
        mainActivity.lutLabel.setText(label);
        mainActivity.hintText.setText(label);
        // This uses a WhiteBalanceTask rather than a SceneTask, so it schedules the white balance
        // panel's own hide task.
        mainActivity.scheduleCollageHide(mainActivity.new WhiteBalanceTask((byte) 0));
        mainActivity.glController.cameraSession.applyParameters();
    }
}
