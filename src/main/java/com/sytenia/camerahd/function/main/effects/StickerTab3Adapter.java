package com.sytenia.camerahd.function.main.effects;

/**
 * The stickers of sticker tab 3.
 */
public final class StickerTab3Adapter extends StickerStripAdapter {
}
