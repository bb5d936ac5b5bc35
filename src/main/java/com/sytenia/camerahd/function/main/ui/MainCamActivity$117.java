package com.sytenia.camerahd.function.main.ui;

import android.app.Dialog;
import android.view.View;

final class MainCamActivity$117 implements View.OnClickListener
{
    final MainCamActivity activity;
    final Dialog val$dialog;
    
    MainCamActivity$117(final MainCamActivity activity, final Dialog val$dialog) {
        this.activity = activity;
        this.val$dialog = val$dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.requestCameraAndStoragePermission();
        this.val$dialog.dismiss();
    }
}
