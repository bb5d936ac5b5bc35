package com.sytenia.camerahd.function.main.ui.render;

import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.GLRender;

/**
 * Holds the renderer that draws a filter preview; a filter set here is swapped in on its GL thread.
 */
public class FilterListView {
    /**
     * Must be assigned before setFilter is called; nothing in this class sets it.
     */
    public GLRender glRender;

    public void setFilter(MultiPassFilter filter) {
        // 2 is GLRender's set-filter command.
        glRender.enqueue(2, filter, null);
    }
}
