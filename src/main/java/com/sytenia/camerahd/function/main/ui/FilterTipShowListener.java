/*
 * Dialog show listener that, once the filter tip dialog is visible, recolors its positive button
 * and gives it a listener that dismisses the dialog.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

final class FilterTipShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final FilterTipRunnable runnable;

    FilterTipShowListener(FilterTipRunnable filterTipRunnable, AlertDialog dialog) {
        this.runnable = filterTipRunnable;
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE, and the button can be fetched only after the
        // dialog is shown, which is why this is done in onShow.
        Button button = this.dialog.getButton(-1);
        button.setTextColor(-542923);
        button.setOnClickListener(new FilterTipButtonListener(this));
    }
}
