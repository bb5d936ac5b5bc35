package com.sytenia.camerahd.function.main.effects;

/**
 * The stickers of the default sticker tab (tab 1).
 */
public final class DefaultStickerAdapter extends StickerStripAdapter {
}
