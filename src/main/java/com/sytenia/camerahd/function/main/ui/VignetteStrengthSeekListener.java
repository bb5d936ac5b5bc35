/*
 * Turns seek bar progress into a vignette strength for the GL renderer. Each change builds a new
 * VignetteFilter from FilterFactory and stores the strength on glRender. It then swaps the filter
 * into effectGroup at the position of vignetteTag in activeTags. The fromUser flag is not checked,
 * so changes made by code update the renderer as well.
 */
package com.sytenia.camerahd.function.main.ui;

import android.widget.SeekBar;

import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.effect.color.VignetteFilter;
import com.sytenia.camerahd.function.main.glessential.GLRender;

/**
 * Seek bar listener that rebuilds the vignette filter for each progress change and swaps it into
 * the render chain.
 */
final class VignetteStrengthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainCamActivity activity;

    VignetteStrengthSeekListener(MainCamActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VignetteFilter filter;
        GLRender glRender = this.activity.glRender;
        // Progress is shifted by one so zero still gives a non-zero strength: progress 0 gives
        // 0.1, progress 9 gives 1.0.
        float f = ((float) (progress + 1)) / 10.0f;
        // The cast expects FilterFactory to return a VignetteFilter for VIGNETTE_FILTER.
        filter = (VignetteFilter) FilterFactory.create(FilterType.VIGNETTE_FILTER);
        filter.strength = f;
        // Stored on the renderer as well, so the strength is kept even when no slot is replaced.
        glRender.vignetteStrength = f;
        // The position in activeTags is used as the slot index in effectGroup, so the two must
        // list filters in the same order.
        int index = glRender.activeTags.indexOf(glRender.vignetteTag);
        // When the current filter is not in the list, nothing is replaced and only the stored
        // strength changes.
        if (index != -1) {
            glRender.effectGroup.replaceFilter(filter, index);
        }
    }

    /**
     * No work is done when touch starts or stops; every update happens in onProgressChanged.
     */
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
