/*
 * Looks up encoded images by name in the inherited ranges map of offset and length pairs inside
 * the data buffer, either decoding them with BitmapFactory or exposing the raw array and position;
 * unknown names give null.
 */
package com.sytenia.camerahd.function.main.filter.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

public final class NamedBitmapAtlas extends BitmapAtlas {
    public NamedBitmapAtlas(String indexFile, String binFile) {
        super(indexFile, binFile);
    }

    public final Bitmap getBitmapByName(String name) {
        Pair<Integer, Integer> range = (Pair) this.ranges.get(name);
        if (range == null) {
            return null;
        }
        // Stored offsets are relative to the buffer, so arrayOffset is added to index the backing
        // array.
        return BitmapFactory.decodeByteArray(this.data.array(), this.data.arrayOffset() + ((Integer) range.first).intValue(), ((Integer) range.second).intValue());
    }

    public final byte[] getBytes() {
        return this.data.array();
    }

    public final Pair<Integer, Integer> getBitmapOffset(String name) {
        Pair<Integer, Integer> range = (Pair) this.ranges.get(name);
        if (range == null) {
            return null;
        }
        return new Pair(Integer.valueOf(((Integer) range.first).intValue() + this.data.arrayOffset()), range.second);
    }
}
