/*
 * Starts a save when clicked by calling the activity's saveEdit, ignoring the clicked view; it
 * behaves the same as SaveClickListener.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class SaveButtonListener implements View.OnClickListener {
    final EditPhotoCamActivity activity;

    SaveButtonListener(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveEdit();
    }
}
