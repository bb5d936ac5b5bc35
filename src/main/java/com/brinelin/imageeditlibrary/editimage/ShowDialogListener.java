/*
 * Configures an AlertDialog once it is shown: both buttons get the same text color and their own
 * click listeners, and each listener keeps this object to reach the dialog and the activity.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

final class ShowDialogListener implements DialogInterface.OnShowListener {
    final EditPhotoCamActivity activity;
    final AlertDialog dialog;

    ShowDialogListener(EditPhotoCamActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 and -2 are the DialogInterface positive and negative button ids, and getButton
        // returns the buttons only once the dialog is shown. Setting click listeners on the
        // buttons directly replaces the dialog's own handling, so it no longer dismisses itself on
        // these clicks.
        Button positiveButton = this.dialog.getButton(-1);
        positiveButton.setTextColor(-542923);
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        Button negativeButton = this.dialog.getButton(-2);
        negativeButton.setTextColor(-542923);
        negativeButton.setOnClickListener(new NegativeClickListener(this));
    }
}
