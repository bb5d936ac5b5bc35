/*
 * Button listener for the camera permission dialog that finishes the Activity it was given
 * whenever it is pressed, ignoring which button and the dialog itself.
 */
package com.sytenia.camerahd.function.main.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel on the "camera permission denied for good" dialog: the camera screen cannot work without
 * it, so it closes.
 */
public final class CameraPermissionDialogCancelListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public CameraPermissionDialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
