package com.sytenia.camerahd.function.main.effects;

/**
 * The stickers of sticker tab 4.
 */
public final class StickerTab4Adapter extends StickerStripAdapter {
}
