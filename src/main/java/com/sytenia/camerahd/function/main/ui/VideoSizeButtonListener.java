/*
 * Toggles the video size indicator row. A visible row is hidden and the click ends there.
 * Otherwise the handler restores the default UI if a button is selected and restores the controls
 * if a panel is open. It then shows the row and refreshes the video quality options.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

final class VideoSizeButtonListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    VideoSizeButtonListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.activity.indicatorRow != null && this.activity.indicatorRow.getVisibility() == View.VISIBLE) {
            this.activity.indicatorRow.setVisibility(View.GONE);
            return;
        }
        // These two restores run before the row is shown, so other selections are cleared first.
        if (this.activity.isButtonSelected()) {
            this.activity.restoreDefaultUi();
        }
        if (this.activity.panelOpen) {
            this.activity.restoreControls();
        }
        // A null indicatorRow also skips the first branch, so it is checked again here, and the
        // options update still runs.
        if (this.activity.indicatorRow != null) {
            this.activity.indicatorRow.setVisibility(View.VISIBLE);
        }
        MainCamActivity.updateVideoQualityOptions(this.activity);
    }
}
