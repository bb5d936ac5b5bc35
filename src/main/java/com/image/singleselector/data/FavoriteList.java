package com.image.singleselector.data;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * The favourite photos and videos, as LoadDataTask read them from favorite_table.
 */
public class FavoriteList {
    /**
     * One list for the whole process, shared by every class that uses it.
     */
    public static final ArrayList<Image> items = new ArrayList<>();
}
