/*
 * An ImageFilter that stores the last value given to draw in the public intensity field, after the
 * parent has drawn with that value.
 */
package com.sytenia.camerahd.function.main.filters;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;

public final class IntensityFilter extends ImageFilter {

    private Callback listener;
    public int baseValue = 0;
    public int intensity;

    public IntensityFilter(final Context context) {
        super(context);
        this.listener = null;
    }

    @Override
    public final void draw(int intensity) {
        super.draw(intensity);
        this.intensity = intensity;
    }

    public interface Callback {}
}
