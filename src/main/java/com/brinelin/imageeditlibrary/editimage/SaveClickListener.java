/*
 * Forwards a click to the edit activity's saveEdit; its body matches SaveButtonListener, so either
 * can serve a save control.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final EditPhotoCamActivity activity;

    SaveClickListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveEdit();
    }
}
