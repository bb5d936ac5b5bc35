/*
 * Handles a pick in the pro ISO list through a caller-supplied editor that is reused across calls.
 * It ends with the same hide timer task as the ISO touch listener and a parameter reapply on the
 * camera session.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;

import com.sytenia.camerahd.function.main.ui.adapter.IsoAdapter;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.LabelUtil;

/**
 * ISO callback: id indexes isoValues; the value is saved, logged, shown in gridLabel and hintText,
 * then applied.
 */
final class ProIsoSelectListener implements IsoAdapter.OnItemSelectedListener {
    final MainCamActivity mainActivity;
    final SharedPreferences.Editor editor;

    ProIsoSelectListener(MainCamActivity activity, SharedPreferences.Editor editor) {
        mainActivity = activity;
        this.editor = editor;
    }

    @Override
    public final void onIsoSelected(int id) {
        // The list entry is cast to String and used unchanged as the stored value, the log value
        // and the label key.
        String iso = (String) mainActivity.isoValues.get(id);
        editor.putString("preference_iso", iso);
        // The preference is committed before applyParameters runs at the end, as in the colour
        // callback.
        editor.apply();
        EventLogger.log(mainActivity, "pro_click_iso_para", iso);
        String label = LabelUtil.getLabel(iso);
        mainActivity.gridLabel.setText(label);
        mainActivity.hintText.setText(label);
        mainActivity.scheduleCollageHide(mainActivity.new IsoTask((byte) 0));
        mainActivity.glController.cameraSession.applyParameters();
    }
}
