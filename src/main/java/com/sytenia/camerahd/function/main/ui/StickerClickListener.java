/*
 * Click handler for the sticker button. After logging an event and dropping rapid repeat taps, it
 * closes any selected tool and hides the secondary panel. It then replaces the filter panel and
 * color temperature layout with the sticker panel and sticker tab bar, and calls the activity's
 * onStickerClicked and showStickerTab in that order. Finally it sets the active markers.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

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
        this.activity.filterPanel.setVisibility(View.INVISIBLE);
        this.activity.stickerPanel.setVisibility(View.VISIBLE);
        this.activity.colorTempLayout.setVisibility(View.INVISIBLE);
        MainCamActivity.onStickerClicked(this.activity);
        this.activity.effectTabBar.setVisibility(View.INVISIBLE);
        this.activity.stickerTabBar.setVisibility(View.VISIBLE);
        MainCamActivity.showStickerTab(this.activity);
        // An active sticker shows its marker and hides the filter marker. Otherwise an active
        // filter only has its marker hidden, and the sticker marker is left unchanged.
        if (this.activity.stickerActive) {
            this.activity.stickerActiveView.setVisibility(View.VISIBLE);
            this.activity.filterActiveView.setVisibility(View.INVISIBLE);
            return;
        }
        if (this.activity.filterActive) {
            this.activity.filterActiveView.setVisibility(View.INVISIBLE);
        }
    }
}
