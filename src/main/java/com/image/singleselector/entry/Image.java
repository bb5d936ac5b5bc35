package com.image.singleselector.entry;

import java.util.Comparator;

/**
 * One photo or video of the gallery. An instance also serves as the comparator that orders a list
 * newest first, so position 0 is the latest shot.
 */
public class Image implements Comparator<Image> {
    public String path;
    public long time;
    public String name;
    public long duration;

    /**
     * The comparator instance needs no fields; they stay null and 0.
     */
    public Image() {
    }

    public Image(String path, long time, String name, long duration) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.duration = duration;
    }

    @Override
    public int compare(Image a, Image b) {
        // Compared rather than subtracted, so large millisecond times never overflow an int; the
        // later time sorts first.
        if (a.time > b.time) {
            return -1;
        }
        return a.time < b.time ? 1 : 0;
    }
}
