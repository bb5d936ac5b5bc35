/*
 * The pass list starts with one plain GlFilter. addFilter appends after it, and getFilters returns
 * the live list, so callers see later additions and can also change the list.
 */
package com.sytenia.camerahd.function.main.effects.gl.filter.impl;

import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect stage with no effect: a single pass that copies its input.
 */
public final class PassThroughFilter extends MultiPassFilter {
    private final List<GlFilter> filters = new ArrayList<>();

    public PassThroughFilter() {
        filters.add(new GlFilter());
    }

    @Override
    public final void addFilter(GlFilter glFilter) {
        filters.add(glFilter);
    }

    @Override
    public final List<GlFilter> getFilters() {
        return filters;
    }
}
