/*
 * Returns the pro-mode controls to their defaults and fills the option lists from the camera
 * controller. It resets beauty, hides the beauty, filter and sticker controls, and disables the
 * flash button on the front camera. Each setting label is set from its stored preference. The ISO,
 * scene, white-balance, color and focus lists are filled only while empty, so a second run adds no
 * duplicates; a null controller list hides the matching layout, except for focus. It ends by
 * setting beauty to zero, turning auto focus on and clearing stickers.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;

import java.util.List;

final class ResetUiTask implements Runnable {

    final MainCamActivity activity;

    ResetUiTask(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void run() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.activity.resetBeauty();
        this.activity.bottomBar3.setVisibility(View.GONE);
        this.activity.uiController.refresh();
        this.activity.beautyIndicator.setVisibility(View.INVISIBLE);
        this.activity.beautyButton.setVisibility(View.INVISIBLE);
        this.activity.filterButton.setVisibility(View.GONE);
        this.activity.stickerButton.setVisibility(View.INVISIBLE);
        // On the front camera, a selected flash button first triggers resetExposure; the button is
        // then made unclickable and given the ic_flash_useless image.
        if (this.activity.glRender != null && this.activity.glRender.frontCamera) {
            if (this.activity.flashButton2.isSelected()) {
                this.activity.resetExposure();
            }
            this.activity.flashButton2.setClickable(false);
            this.activity.flashButton2.setImageResource(R.drawable.ic_flash_useless);
        }
        // Each read falls back to a default when the preference is missing: auto for scene, white
        // balance and ISO, none for color, and focus_mode_auto for focus.
        String string = defaultSharedPreferences.getString("preference_scene", "auto");
        String string2 = defaultSharedPreferences.getString("preference_white_balance", "auto");
        String string3 = defaultSharedPreferences.getString("preference_color", "none");
        String string4 = defaultSharedPreferences.getString("preference_iso", "auto");
        String string5 = defaultSharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
        this.activity.beautyLabel.setText(LabelUtil.getLabel(string));
        this.activity.lutLabel.setText(LabelUtil.getLabel(string2));
        // A stored color of none is labelled as standard.
        if (string3.equals("none")) {
            string3 = "standard";
        }
        this.activity.colorLabel.setText(LabelUtil.getLabel(string3));
        this.activity.gridLabel.setText(LabelUtil.getLabel(string4));
        this.activity.exposureLabel.setText("0");
        // Strip the "focus_mode_" prefix
        this.activity.focusLabel.setText(LabelUtil.getLabel(string5.substring(11, string5.length())));
        // A null glController skips the ISO block, and any exception in it hides the ISO layout.
        try {
            if (this.activity.glController != null) {
                List<String> list = this.activity.glController.isoModes;
                if (list != null) {
                    // isoValues takes every mode as given, while the scene, white-balance, color
                    // and focus lists below keep only values whose name is a key in their
                    // adapter's nameIndex.
                    if (this.activity.isoValues.size() == 0) {
                        for (String add : list) {
                            this.activity.isoValues.add(add);
                        }
                        this.activity.isoAdapter.notifyDataSetChanged();
                    }
                } else {
                    this.activity.isoLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            this.activity.isoLayout.setVisibility(View.GONE);
        }
        List<String> list2 = this.activity.glController.sceneModes;
        if (list2 != null) {
            if (this.activity.sceneItems.size() == 0) {
                for (String str : list2) {
                    // For example, a scene mode that the adapter has no name for is left out of
                    // sceneItems.
                    if (this.activity.sceneAdapter.nameIndex.containsKey(str)) {
                        this.activity.sceneItems.add(str);
                    }
                }
                this.activity.sceneAdapter.notifyDataSetChanged();
            }
        } else {
            this.activity.sceneLayout.setVisibility(View.GONE);
        }
        List<String> list3 = this.activity.glController.supportedModes;
        if (list3 != null) {
            if (this.activity.whiteBalanceValues.size() == 0) {
                for (String str2 : list3) {
                    if (this.activity.whiteBalanceAdapter.nameIndex.containsKey(str2)) {
                        this.activity.whiteBalanceValues.add(str2);
                    }
                }
                this.activity.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else {
            this.activity.whiteBalanceLayout.setVisibility(View.GONE);
        }
        List<String> list4 = this.activity.glController.colorEffects;
        if (list4 != null) {
            if (this.activity.colorItems.size() == 0) {
                for (String str3 : list4) {
                    if (this.activity.colorAdapter.nameIndex.containsKey(str3)) {
                        this.activity.colorItems.add(str3);
                    }
                }
                this.activity.colorAdapter.notifyDataSetChanged();
            }
        } else {
            this.activity.colorLayout.setVisibility(View.GONE);
        }
        // The focus layout is shown only for the back camera; with no glRender its visibility
        // stays as it was.
        if (this.activity.glRender != null) {
            if (this.activity.glRender.frontCamera) {
                this.activity.focusLayout.setVisibility(View.GONE);
            } else {
                this.activity.focusLayout.setVisibility(View.VISIBLE);
            }
        }
        MainCamActivity.setupExposureSeekBar(this.activity);
        List<String> list5 = this.activity.glController.focusModes;
        // Unlike the other lists, a null focusModes list does not hide focusLayout.
        if (list5 != null && this.activity.focusItems.size() == 0) {
            for (String str4 : list5) {
                if (this.activity.focusAdapter.nameIndex.containsKey(str4)) {
                    this.activity.focusItems.add(str4);
                }
            }
            this.activity.focusAdapter.notifyDataSetChanged();
        }
        // Beauty level 0 and auto focus are restored after the lists, and stickers are cleared
        // only when hasStickers reports some.
        this.activity.setBeautyLevel(0);
        this.activity.isAutoFocus = true;
        if (this.activity.hasStickers()) {
            this.activity.stickerView.clearStickers();
        }
    }
}
