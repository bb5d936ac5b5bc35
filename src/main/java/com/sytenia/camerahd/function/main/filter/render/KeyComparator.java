/*
 * Orders BitmapAtlas entries by the natural order of their keys; any other object fails the cast
 * with ClassCastException.
 */
package com.sytenia.camerahd.function.main.filter.render;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object another) {
        BitmapAtlas.AtlasEntry a = (BitmapAtlas.AtlasEntry) obj;
        BitmapAtlas.AtlasEntry b = (BitmapAtlas.AtlasEntry) another;
        return a.key.compareTo(b.key);
    }
}
