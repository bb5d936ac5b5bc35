/*
 * Button listener that only dismisses the dialog it is attached to, whatever button was pressed;
 * it holds no state and touches nothing else.
 */
package com.sytenia.camerahd.function.main.util;

import android.content.DialogInterface;

/**
 * Cancel on the "permission denied for good" dialog: closes it, the screen goes on without the
 * permission.
 */
public final class PermissionDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
