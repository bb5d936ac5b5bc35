/*
 * Delayed task posted by MoreButtonClickListener that refreshes the activity's uiController
 * through the parent listener's activity reference, and does nothing while that controller is
 * null.
 */
package com.sytenia.camerahd.function.main.ui;

final class MoreButtonRefreshRunnable implements Runnable
{
    final MoreButtonClickListener parent;
    
    MoreButtonRefreshRunnable(final MoreButtonClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        if (this.parent.activity.uiController != null) {
            this.parent.activity.uiController.refresh();
        }
    }
}
