/*
 * Once an alert dialog is shown, gives its positive button a fixed text color and makes a click on
 * it simply dismiss the dialog.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final MainCamActivity activity;
    final AlertDialog dialog;

    DialogShowListener(MainCamActivity mainCamActivity, AlertDialog alertDialog) {
        this.activity = mainCamActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE; the lookup happens in onShow, once the dialog's
        // buttons exist.
        Button button = this.dialog.getButton(-1);
        button.setTextColor(-542923);
        // Replacing the button's click listener leaves dismiss() as the only thing a click does.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogShowListener.this.dialog.dismiss();
            }
        });
    }
}
