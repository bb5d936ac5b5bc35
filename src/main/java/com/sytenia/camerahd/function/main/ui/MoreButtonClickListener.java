/*
 * Handles taps on the more button: the toast and countdown text are always cleared first. Then,
 * unless LabelUtil reports the app context as blocked, the button's selected state picks between
 * opening the extra panel and restoring the default UI.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.util.LabelUtil;

final class MoreButtonClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    MoreButtonClickListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        if (!LabelUtil.isBlocked(CameraApplication.appContext)) {
            if (!this.activity.moreButton.isSelected()) {
                this.activity.hideSecondaryPanel();
                // ShowMoreRunnable runs inline on the click thread; only the controller refresh is
                // posted.
                new ShowMoreRunnable(this.activity).run();
                // Refreshes the controller after a 100 ms delay so the panel is in place first.
                this.activity.moreButton.postDelayed(new MoreButtonRefreshRunnable(this), 100L);
            }
            else {
                this.activity.restoreDefaultUi();
            }
        }
    }
}
