/*
 * Turns the named entries of a loaded atlas into frames addressed by number: load reads the frame
 * number out of each key and fills two arrays, indexed by that number, with each entry's offset
 * and length. getBitmapByIndex decodes one frame from the shared data array, returning null for
 * unknown numbers, bad ranges or memory exhaustion, the last also being reported as an analytics
 * event.
 */
package com.sytenia.camerahd.function.main.filter.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Map;

public final class SequenceAtlas extends BitmapAtlas {
    int[] offsets;
    int[] lengths;

    public SequenceAtlas(String indexFile, String binFile) {
        super(indexFile, binFile);
    }

    @Override
    public final void load() throws IOException {
        super.load();
        int maxIndex = 0;
        for (String key : this.ranges.keySet()) {
            maxIndex = Math.max(parseIndex(key), maxIndex);
        }
        // Arrays span 0 to the highest number, with -1 marking numbers that have no entry; an
        // empty map still gives one slot.
        this.offsets = new int[(maxIndex + 1)];
        this.lengths = new int[(maxIndex + 1)];
        for (int i = 0; i < this.offsets.length; i++) {
            this.offsets[i] = -1;
            this.lengths[i] = -1;
        }
        for (Map.Entry<String, Pair<Integer, Integer>> entry : this.ranges.entrySet()) {
            int index = parseIndex((String) entry.getKey());
            if (index >= 0 && index < this.offsets.length) {
                this.offsets[index] = ((Integer) ((Pair) entry.getValue()).first).intValue();
                this.lengths[index] = ((Integer) ((Pair) entry.getValue()).second).intValue();
            }
        }
    }

    // the frame number is the three characters that start 7 from the end of the key
    private static int parseIndex(String key) {
        // For "frame012.png", substring(5) is "012.png" and its first three characters give 12;
        // digits that don't parse leave 0, and keys shorter than seven characters throw here.
        String digits = key.substring(key.length() - 7).substring(0, 3);
        int index = 0;
        try {
            index = Integer.parseInt(digits);
        } catch (Exception e) {
        }
        return index;
    }

    public final Bitmap getBitmapByIndex(int index) {
        try {
            if (index < 0 || index >= this.offsets.length) {
                return null;
            }
            int offset = this.offsets[index];
            int length = this.lengths[index];
            if (offset == -1 || length == -1) {
                return null;
            }
            return BitmapFactory.decodeByteArray(this.data.array(), this.data.arrayOffset() + offset, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        } catch (OutOfMemoryError e2) {
            MobclickAgent.onEvent(CameraApplication.getAppContext(), "scene_fc");
            return null;
        }
    }
}
