package com.sytenia.camerahd.function.main.ui;

import android.view.View;

/**
 * The view the camera controller's UI state refers to; the camera screen clears it on leaving.
 */
public class UiState {
    /**
     * May be null. While set, it keeps its view, and so that view's activity, alive.
     */
    public View view;
}
