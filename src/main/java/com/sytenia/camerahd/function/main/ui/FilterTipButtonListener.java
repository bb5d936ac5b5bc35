/*
 * Click listener for the filter tip dialog's positive button; it dismisses the dialog held by the
 * show listener that installed it.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

final class FilterTipButtonListener implements View.OnClickListener {
    final FilterTipShowListener showListener;

    FilterTipButtonListener(FilterTipShowListener filterTipShowListener) {
        this.showListener = filterTipShowListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.showListener.dialog.dismiss();
    }
}
