package com.sytenia.camerahd.function.main.effects;

import android.content.Context;

/**
 * The online frame effects. Entry n is kept under the key "frame_" + (n + 1).
 */
public final class FrameStickerPanel extends OnlineStickerPanel {
    public FrameStickerPanel(Context context) {
        super(context);
    }

    @Override
    String key(int position) {
        // Keys start at 1: position 0 is frame_1.
        return "frame_" + (position + 1);
    }
}
