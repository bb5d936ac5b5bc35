package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.sticker.StickerView;

final class StickerCloseListener implements StickerView.OnCloseListener {

    final MainCamActivity this$0;

    StickerCloseListener(MainCamActivity mainCamActivity) {
        this.this$0 = mainCamActivity;
    }

    @Override
    public final void onClose() {
        // GONE (8) also drops the sticker view's layout space before the sticker list's selection is cleared.
        this.this$0.stickerView.setVisibility(View.GONE);
        this.this$0.bottomPanel.clearSelection();
    }
}
