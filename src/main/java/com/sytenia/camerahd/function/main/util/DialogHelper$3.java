package com.sytenia.camerahd.function.main.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel on the "camera permission denied for good" dialog: the camera screen cannot work without
 * it, so it closes.
 */
public final class DialogHelper$3 implements DialogInterface.OnClickListener {
    private final Activity activity;

    public DialogHelper$3(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ends the whole screen, not just the dialog, since the camera cannot run without the
        // permission.
        activity.finish();
    }
}
