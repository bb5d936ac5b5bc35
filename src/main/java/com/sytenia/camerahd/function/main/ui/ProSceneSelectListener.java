/*
 * Handles a pick from the scene adapter. It reads the scene string at that position, saves it
 * under preference_scene, and logs it as pro_click_scn_para. It then shows the scene's label,
 * restarts the panel hide timer, and asks the camera session to apply parameters. Saving comes
 * first, so the session sees the new scene.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;

import com.sytenia.camerahd.function.main.ui.adapter.SceneAdapter;
import com.sytenia.camerahd.function.main.util.EventLogger;
import com.sytenia.camerahd.function.main.util.LabelUtil;

/**
 * Scene picker callback: id indexes lutNames, so it must be within that list's range.
 */
final class ProSceneSelectListener implements SceneAdapter.OnItemSelectedListener {
    final MainCamActivity mainActivity;
    /**
     * The editor is supplied by the caller and reused on every selection. Each pick adds one key
     * and calls apply.
     */
    final SharedPreferences.Editor editor;

    ProSceneSelectListener(MainCamActivity activity, SharedPreferences.Editor editor) {
        mainActivity = activity;
        this.editor = editor;
    }

    @Override
    public final void onSceneSelected(int id) {
        // The cast expects a String entry; any other type throws here, before anything is saved.
        String scene = (String) mainActivity.sceneItems.get(id);
        editor.putString("preference_scene", scene);
        // apply writes asynchronously; the session below rereads parameters after this call.
        editor.apply();
        EventLogger.log(mainActivity, "pro_click_scn_para", scene);
        // One label feeds both beautyLabel and hintText, so the two always show the same text.
        String label = LabelUtil.getLabel(scene);
        mainActivity.beautyLabel.setText(label);
        mainActivity.hintText.setText(label);
        // Reschedules the auto-hide so the panel stays open while the user is choosing.
        mainActivity.scheduleCollageHide(mainActivity.new SceneTask((byte) 0));
        // SharedPreferences.apply updates the in-memory values at once, so this step, run last,
        // comes after the new scene is already readable.
        mainActivity.glController.cameraSession.applyParameters();
    }
}
