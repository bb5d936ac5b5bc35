package com.sytenia.camerahd.function.main.ui;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The vertical grid of the camera screen's effect and sticker lists.
 */
public class CameraStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * spanCount is the number of columns; items stack downwards.
     */
    public CameraStaggeredGridLayoutManager(int spanCount) {
        super(spanCount, VERTICAL);
    }
}
