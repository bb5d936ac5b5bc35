package com.sytenia.camerahd.function.main.effects;

/**
 * The stickers of sticker tab 6.
 */
public final class StickerTab6Adapter extends StickerStripAdapter {
}
