package com.sytenia.camerahd.function.main.effects;

/**
 * The stickers of sticker tab 5.
 */
public final class StickerTab5Adapter extends StickerStripAdapter {
}
