package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the beauty panel and hides the sticker, tool, option and filter panels and their tab bars.
 */
final class BeautyClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    BeautyClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The analytics event is sent before the skip check, so skipped taps are counted too.
        if (this.activity.glRender.frontCamera) {
            MobclickAgent.onEvent(this.activity, "main_click_beauty_front");
        } else {
            MobclickAgent.onEvent(this.activity, "main_click_beauty_rear");
        }
        if (ClickGuard.isFastClick(this.activity.lastMode)) {
            return;
        }
        // A scheduled auto-hide of the controls is cancelled so the panel does not vanish while in
        // use.
        if (this.activity.isControlsHideScheduled()) {
            this.activity.cancelControlsHide();
        }
        if (this.activity.isButtonSelected()) {
            this.activity.restoreDefaultUi();
        }
        this.activity.hideSecondaryPanel();
        this.activity.stickerPanel.setVisibility(4);
        this.activity.toolPanel.setVisibility(4);
        this.activity.optionPanel.setVisibility(4);
        this.activity.filterPanel.setVisibility(4);
        this.activity.effectTabBar.setVisibility(4);
        this.activity.stickerTabBar.setVisibility(4);
        this.activity.colorTempLayout.setVisibility(0);
        this.activity.hideControlsPanel();
        this.activity.filterActiveView.setVisibility(4);
        this.activity.stickerActiveView.setVisibility(4);
        this.activity.findViewById(R.id.sticker_tab_divider).setVisibility(8);
        this.activity.findViewById(R.id.effect_top_divider).setVisibility(8);
        this.activity.findViewById(R.id.effect_bottom_divider).setVisibility(8);
        // Only on the rear camera, with the auto-focus flag set and no sticker active, is level
        // 10001 applied once; clearing the flag stops it repeating.
        if (!this.activity.glRender.frontCamera && this.activity.isAutoFocus && !this.activity.stickerActive) {
            this.activity.applyBeautyLevel(10001);
            this.activity.isAutoFocus = false;
        }
        this.activity.refreshBeautyTabs();
    }
}
