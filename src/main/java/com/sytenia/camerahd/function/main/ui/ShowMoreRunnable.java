/*
 * Opens the more panel. It logs an analytics event, hides the collage indicator if a collage is
 * active and restores the controls if a panel is open. It also hides the third bottom bar when
 * setting 12 reads night_on, then shows rl_more and marks the more button selected.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.sytenia.camerahd.R;
import com.umeng.analytics.MobclickAgent;

final class ShowMoreRunnable implements Runnable {
    final MainCamActivity activity;

    ShowMoreRunnable(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MobclickAgent.onEvent(this.activity, "main_click_more");
        if (this.activity.collageActive) {
            this.activity.collageIndicator.setVisibility(View.GONE);
        }
        if (this.activity.panelOpen) {
            this.activity.restoreControls();
        }
        if (((String) this.activity.settingStates.get(12)).equals("night_on")) {
            this.activity.bottomBar3.setVisibility(View.GONE);
        }
        ((FrameLayout) this.activity.findViewById(R.id.rl_more)).setVisibility(View.VISIBLE);
        this.activity.moreButton.setSelected(true);
        this.activity.moreButton.setImageResource(R.drawable.ic_more);
    }
}
