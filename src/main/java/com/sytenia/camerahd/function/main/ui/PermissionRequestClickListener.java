/*
 * Button handler inside a permission dialog: it asks the activity to request camera and storage
 * permission, then dismisses the dialog it was built with.
 */
package com.sytenia.camerahd.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class PermissionRequestClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    final Dialog dialog;
    
    PermissionRequestClickListener(final MainCamActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.requestCameraAndStoragePermission();
        this.dialog.dismiss();
    }
}
