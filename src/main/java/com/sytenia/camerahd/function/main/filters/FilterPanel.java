/*
 * Connects an ImageFilter to FilterEventSource's listener, forwarding the source's release, draw
 * and resize events to destroy, draw and setSize on this filter.
 */
package com.sytenia.camerahd.function.main.filters;

import android.content.Context;

import com.sytenia.camerahd.function.main.recorder.FilterEventSource;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;

public final class FilterPanel extends ImageFilter implements FilterEventSource.FilterEventListener {
    public FilterPanel(final Context context) {
        super(context);
    }

    @Override
    public final void onFilterRelease() {
        this.destroy();
    }

    @Override
    public final void onFilterDraw(final int value) {
        this.draw(value);
    }

    @Override
    public final void onFilterResize(final int width, final int height) {
        this.setSize(width, height);
    }
}
