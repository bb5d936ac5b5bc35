package com.sytenia.camerahd.function.main.effects.render.filter.group;

import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-pass group of the filters added to it, drawn in order; destroying it frees them too.
 */
public class DefaultFilterGroup extends MultiPassFilter {
    /**
     * Drawing order is insertion order. The group owns these filters and releases them when it is
     * destroyed.
     */
    private final List<GlFilter> filters = new ArrayList<>();

    @Override
    public void addFilter(GlFilter glFilter) {
        filters.add(glFilter);
    }

    @Override
    public List<GlFilter> getFilters() {
        return filters;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every added filter is released along with the group.
        for (GlFilter filter : filters) {
            filter.release();
        }
    }
}
