package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.sticker.StickerView;

final class StickerCloseListener implements StickerView.OnCloseListener {

    final MainCamActivity activity;

    StickerCloseListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void onClose() {
        // GONE (8) also drops the sticker view's layout space before the sticker list's selection is cleared.
        this.activity.stickerView.setVisibility(View.GONE);
        this.activity.bottomPanel.clearSelection();
    }
}
