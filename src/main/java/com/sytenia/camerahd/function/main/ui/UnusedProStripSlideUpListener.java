/*
 * Reads and clears the activity's isFocusShown flag but never sets it, so a click has an effect
 * only after other code has set the flag.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

/**
 * Click handler that slides the tool strip and HDR panel back up by one strip height and hides the
 * crop overlay, only while the focus panel is showing.
 */
final class UnusedProStripSlideUpListener implements View.OnClickListener {
    final MainCamActivity activity;

    UnusedProStripSlideUpListener(MainCamActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // Taken at click time so the slide matches the strip's current laid-out height.
        float moveY = this.activity.horizontalScrollViewLayout.getHeight();
        if (this.activity.isFocusShown) {
            // Both animations start back to back with the same offset and duration, so the strip
            // and hdrPanel move as one. translationYBy adds to whatever translation they already
            // have.
            this.activity.horizontalScrollViewLayout.animate().translationYBy(-moveY).alpha(1.0f).setDuration(200).start();
            this.activity.hdrPanel.animate().translationYBy(-moveY).alpha(1.0f).setDuration(200).start();
            // GONE also frees the overlay's layout space, unlike INVISIBLE.
            this.activity.cropOverlayImage.setVisibility(View.GONE);
            // Cleared last so a second click does nothing until something sets the flag again.
            this.activity.isFocusShown = false;
        }
    }
}
