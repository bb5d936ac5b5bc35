/*
 * Receives the outcome of a save-options prompt. An error shows a toast. A selection is stored on
 * the activity and the edit is applied. When the user opts out of seeing the prompt again, the
 * choice is also kept in default shared preferences as a flag plus quality and format strings.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.base.common.save.SaveCallback;
import com.base.common.save.SaveOptions;
import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.R;

final class SaveOptionsListener implements SaveCallback {
    final EditPhotoCamActivity activity;

    SaveOptionsListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError() {
        // Toast failures are swallowed so that reporting the error cannot itself throw to the
        // caller.
        try {
            ToastUtil.makeText(this.activity, R.string.edit_error).show();
        } catch (Exception e) {
            ;
        }
    }

    @Override
    public final void onSaveOptionSelected(SaveOptions saveOptions, boolean showNextTime) {
        // Remember the chosen options so the save dialog can be skipped from now on
        if(!showNextTime) {
            Editor dialogEditor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
            dialogEditor.putBoolean("edit_save_dialog_need_show", false).apply();
            // These checks run only on the opt-out path; when showNextTime is true, saveOptions
            // reaches the activity unchecked.
            if(saveOptions == null) {
                throw new RuntimeException("saveOption = null");
            }

            if(saveOptions.sizeOption == null) {
                throw new RuntimeException("saveOption.getResolution() = null");
            }

            // The name is checked before the height, so a size named Original with height 1080
            // stores Original; a height other than 1080 or 720 leaves quality null, and null is
            // what gets stored.
            String quality = null;
            if("Original".equals(saveOptions.sizeOption.name)) {
                quality = "Original";
            } else if(1080 == saveOptions.sizeOption.height) {
                quality = "1080";
            } else if(720 == saveOptions.sizeOption.height) {
                quality = "720";
            }

            Editor qualityEditor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
            qualityEditor.putString("edit_save_quality_without_show_save_dialog", quality).apply();
            Editor formatEditor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
            formatEditor.putString("edit_save_format_without_show_save_dialog", saveOptions.format).apply();
        }

        // saveOptions is set before applyEdit runs, so the edit sees the selection whether or not
        // it was persisted.
        this.activity.saveOptions = saveOptions;
        this.activity.applyEdit();
    }
}
