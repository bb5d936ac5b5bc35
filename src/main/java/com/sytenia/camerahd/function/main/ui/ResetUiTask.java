package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.LabelUtil;

import java.util.List;

final class ResetUiTask implements Runnable {

    final MainCamActivity this$0;

    ResetUiTask(MainCamActivity mainCamActivity) {
        this.this$0 = mainCamActivity;
    }

    @Override
    public final void run() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.this$0);
        this.this$0.resetBeauty();
        this.this$0.bottomBar3.setVisibility(View.GONE);
        this.this$0.uiController.refresh();
        this.this$0.beautyIndicator.setVisibility(View.INVISIBLE);
        this.this$0.beautyButton.setVisibility(View.INVISIBLE);
        this.this$0.filterButton.setVisibility(View.GONE);
        this.this$0.stickerButton.setVisibility(View.INVISIBLE);
        // The front camera has no flash, so the flash button is disabled and the exposure is reset
        // if the button was selected.
        if (this.this$0.glRender != null && this.this$0.glRender.frontCamera) {
            if (this.this$0.flashButton2.isSelected()) {
                this.this$0.resetExposure();
            }
            this.this$0.flashButton2.setClickable(false);
            this.this$0.flashButton2.setImageResource(R.drawable.ic_flash_useless);
        }
        String string = defaultSharedPreferences.getString("preference_scene", "auto");
        String string2 = defaultSharedPreferences.getString("preference_white_balance", "auto");
        String string3 = defaultSharedPreferences.getString("preference_color", "none");
        String string4 = defaultSharedPreferences.getString("preference_iso", "auto");
        String string5 = defaultSharedPreferences.getString("preference_focus_mode", "focus_mode_auto");
        this.this$0.beautyLabel.setText(LabelUtil.getLabel(string));
        this.this$0.lutLabel.setText(LabelUtil.getLabel(string2));
        if (string3.equals("none")) {
            // The stored value "none" is shown as "standard".
            string3 = "standard";
        }
        this.this$0.colorLabel.setText(LabelUtil.getLabel(string3));
        this.this$0.gridLabel.setText(LabelUtil.getLabel(string4));
        this.this$0.exposureLabel.setText("0");
        // Strip the "focus_mode_" prefix
        this.this$0.focusLabel.setText(LabelUtil.getLabel(string5.substring(11, string5.length())));
        try {
            if (this.this$0.glController != null) {
                List<String> list = this.this$0.glController.isoModes;
                if (list != null) {
                    // Lists are filled only while empty, so repeated resets do not add duplicates.
                    if (this.this$0.isoValues.size() == 0) {
                        for (String add : list) {
                            this.this$0.isoValues.add(add);
                        }
                        this.this$0.isoAdapter.notifyDataSetChanged();
                    }
                } else {
                    this.this$0.isoLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            this.this$0.isoLayout.setVisibility(View.GONE);
        }
        // Unlike the ISO block, this is unguarded: a null glController throws a
        // NullPointerException here.
        List<String> list2 = this.this$0.glController.sceneModes;
        if (list2 != null) {
            if (this.this$0.sceneItems.size() == 0) {
                for (String str : list2) {
                    // Only names the adapter knows are kept; unknown ones from the camera are
                    // dropped.
                    if (this.this$0.sceneAdapter.nameIndex.containsKey(str)) {
                        this.this$0.sceneItems.add(str);
                    }
                }
                this.this$0.sceneAdapter.notifyDataSetChanged();
            }
        } else {
            this.this$0.sceneLayout.setVisibility(View.GONE);
        }
        List<String> list3 = this.this$0.glController.supportedModes;
        if (list3 != null) {
            if (this.this$0.whiteBalanceValues.size() == 0) {
                for (String str2 : list3) {
                    if (this.this$0.whiteBalanceAdapter.nameIndex.containsKey(str2)) {
                        this.this$0.whiteBalanceValues.add(str2);
                    }
                }
                this.this$0.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else {
            this.this$0.whiteBalanceLayout.setVisibility(View.GONE);
        }
        List<String> list4 = this.this$0.glController.colorEffects;
        if (list4 != null) {
            if (this.this$0.colorItems.size() == 0) {
                for (String str3 : list4) {
                    if (this.this$0.colorAdapter.nameIndex.containsKey(str3)) {
                        this.this$0.colorItems.add(str3);
                    }
                }
                this.this$0.colorAdapter.notifyDataSetChanged();
            }
        } else {
            this.this$0.colorLayout.setVisibility(View.GONE);
        }
        if (this.this$0.glRender != null) {
            if (this.this$0.glRender.frontCamera) {
                this.this$0.focusLayout.setVisibility(View.GONE);
            } else {
                this.this$0.focusLayout.setVisibility(View.VISIBLE);
            }
        }
        MainCamActivity.setupExposureSeekBar(this.this$0);
        List<String> list5 = this.this$0.glController.focusModes;
        // No focus list leaves focusLayout as set above; nothing is hidden here.
        if (list5 != null && this.this$0.focusItems.size() == 0) {
            for (String str4 : list5) {
                if (this.this$0.focusAdapter.nameIndex.containsKey(str4)) {
                    this.this$0.focusItems.add(str4);
                }
            }
            this.this$0.focusAdapter.notifyDataSetChanged();
        }
        this.this$0.setBeautyLevel(0);
        this.this$0.isAutoFocus = true;
        if (this.this$0.hasStickers()) {
            this.this$0.stickerView.clearStickers();
        }
    }
}
