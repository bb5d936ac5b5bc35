package com.sytenia.camerahd.function.main.effects;

import java.util.ArrayList;

/**
 * The stickers of sticker tab 2, which come with names and extras besides addresses and
 * thumbnails; the strip shows the thumbnails.
 */
public final class StickerTab2Adapter extends StickerStripAdapter {
    public void setData(ArrayList<String> urls, ArrayList<String> thumbs, ArrayList<String> names, ArrayList<String> extras) {
        // names and extras are not kept; only addresses and thumbnails reach the strip.
        setData(urls, thumbs);
    }
}
