/*
 * Click handler that opens the beauty view. It logs an analytics event named for the camera facing
 * and drops rapid repeat taps. It then closes any selected tool and hides the other panels, tab
 * bars, active markers and dividers while showing the color temperature layout, and ends by
 * refreshing the beauty tabs through the activity. On the rear camera, with isAutoFocus set and no
 * sticker active, it first applies beauty level 10001.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class BeautyClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    BeautyClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The event is sent before the fast-click check, so taps that are then ignored are still
        // counted.
        if (this.activity.glRender.frontCamera) {
            MobclickAgent.onEvent(this.activity, "main_click_beauty_front");
        } else {
            MobclickAgent.onEvent(this.activity, "main_click_beauty_rear");
        }
        if (ClickGuard.isFastClick(this.activity.lastMode)) {
            return;
        }
        // A scheduled hide of the controls is cancelled so it cannot close the view this tap
        // opens.
        if (this.activity.isControlsHideScheduled()) {
            this.activity.cancelControlsHide();
        }
        if (this.activity.isButtonSelected()) {
            this.activity.restoreDefaultUi();
        }
        this.activity.hideSecondaryPanel();
        this.activity.stickerPanel.setVisibility(View.INVISIBLE);
        this.activity.toolPanel.setVisibility(View.INVISIBLE);
        this.activity.optionPanel.setVisibility(View.INVISIBLE);
        this.activity.filterPanel.setVisibility(View.INVISIBLE);
        this.activity.effectTabBar.setVisibility(View.INVISIBLE);
        this.activity.stickerTabBar.setVisibility(View.INVISIBLE);
        this.activity.colorTempLayout.setVisibility(View.VISIBLE);
        this.activity.hideControlsPanel();
        this.activity.filterActiveView.setVisibility(View.INVISIBLE);
        this.activity.stickerActiveView.setVisibility(View.INVISIBLE);
        this.activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        this.activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        this.activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        // Clearing isAutoFocus right after applying the level means the level is applied once,
        // until other code sets the flag again.
        if (!this.activity.glRender.frontCamera && this.activity.isAutoFocus && !this.activity.stickerActive) {
            this.activity.applyBeautyLevel(10001);
            this.activity.isAutoFocus = false;
        }
        this.activity.refreshBeautyTabs();
    }
}
