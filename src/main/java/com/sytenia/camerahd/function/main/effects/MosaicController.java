package com.sytenia.camerahd.function.main.effects;

import android.content.Context;

/**
 * The online summer effects. Entry n is kept under the key "summer_" + (n + 1).
 */
public final class MosaicController extends OnlineStickerPanel {
    public MosaicController(Context context) {
        super(context);
    }

    @Override
    String key(int position) {
        // Keys start at 1: position 0 is summer_1.
        return "summer_" + (position + 1);
    }
}
