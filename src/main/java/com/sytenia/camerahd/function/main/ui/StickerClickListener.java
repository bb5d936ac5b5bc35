package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the sticker panel and its tab bar, hiding the filter and beauty panels.
 */
final class StickerClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    StickerClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "main_click_sealsticker");
        if (ClickGuard.isFastClick(CameraApplication.currentMode)) {
            return;
        }
        if (this.activity.isButtonSelected()) {
            this.activity.restoreDefaultUi();
        }
        this.activity.hideSecondaryPanel();
        this.activity.filterPanel.setVisibility(4);
        this.activity.stickerPanel.setVisibility(0);
        this.activity.colorTempLayout.setVisibility(4);
        MainCamActivity.onStickerClicked(this.activity);
        this.activity.effectTabBar.setVisibility(4);
        this.activity.stickerTabBar.setVisibility(0);
        MainCamActivity.showStickerTab(this.activity);
        // An active sticker shows its marker and hides the filter marker; otherwise an active
        // filter's marker is hidden too.
        if (this.activity.stickerActive) {
            this.activity.stickerActiveView.setVisibility(0);
            this.activity.filterActiveView.setVisibility(4);
            return;
        }
        if (this.activity.filterActive) {
            this.activity.filterActiveView.setVisibility(4);
        }
    }
}
