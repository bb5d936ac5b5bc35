/*
 * Reverses the focus-panel layout when clicked. If isFocusShown is set, it animates the strip and
 * hdrPanel upward together and removes cropOverlayImage. The isFocusShown flag is shared with the
 * activity and only cleared here.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

/**
 * Slides the strip and the HDR panel back up by the strip height over 200 ms, only while focus is
 * shown.
 */
final class ProStripSlideUpListener implements View.OnClickListener {
    final MainCamActivity mainActivity;

    ProStripSlideUpListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The height is read before the check. A strip that has not been laid out yet has height
        // 0, so nothing would move.
        float f = (float) mainActivity.horizontalScrollViewLayout.getHeight();
        if (mainActivity.isFocusShown) {
            // translationYBy adds to the current offset, so each run moves the view a further
            // strip height up from wherever it is now.
            mainActivity.horizontalScrollViewLayout.animate().translationYBy(-f).alpha(1.0F).setDuration(200L).start();
            mainActivity.hdrPanel.animate().translationYBy(-f).alpha(1.0F).setDuration(200L).start();
            mainActivity.cropOverlayImage.setVisibility(View.GONE);
            // Clearing the flag stops a second tap from moving them up again.
            mainActivity.isFocusShown = false;
        }
    }
}
