package com.sytenia.camerahd.function.main.effects;

import android.content.Context;

/**
 * The online glasses (lens) effects. Entry n is kept under the key "glasses_" + (n + 1).
 */
public final class FilterStickerPanel extends OnlineStickerPanel {
    public FilterStickerPanel(Context context) {
        super(context);
    }

    @Override
    String key(int position) {
        // Keys start at 1: position 0 is glasses_1.
        return "glasses_" + (position + 1);
    }
}
