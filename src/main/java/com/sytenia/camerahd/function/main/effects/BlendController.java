package com.sytenia.camerahd.function.main.effects;

import android.content.Context;

/**
 * The online scene effects. Entry n is kept under the key "scenes_" + (n + 1).
 */
public final class BlendController extends OnlineStickerPanel {
    public BlendController(Context context) {
        super(context);
    }

    @Override
    String key(int position) {
        // Keys start at 1: position 0 is scenes_1.
        return "scenes_" + (position + 1);
    }
}
