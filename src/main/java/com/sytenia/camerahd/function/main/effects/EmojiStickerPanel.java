package com.sytenia.camerahd.function.main.effects;

import android.content.Context;

/**
 * The online emoji effects, after the built-in 50109_2 to 50109_11. Entry n is kept under the key "50109_" + (n + 12).
 */
public final class EmojiStickerPanel extends OnlineStickerPanel {
    public EmojiStickerPanel(Context context) {
        super(context);
    }

    @Override
    String key(int position) {
        // Position 0 is 50109_12, just past the built-in 50109_11.
        return "50109_" + (position + 12);
    }
}
