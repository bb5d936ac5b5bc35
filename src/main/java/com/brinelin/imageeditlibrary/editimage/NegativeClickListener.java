/*
 * Handles the dialog's negative button by dismissing the AlertDialog held by the
 * ShowDialogListener that installed it, with no other effect.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final ShowDialogListener dialogListener;

    NegativeClickListener(ShowDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View view) {
        this.dialogListener.dialog.dismiss();
    }
}
