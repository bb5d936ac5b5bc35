/*
 * An ImageFilter with only a Context constructor, drawing its input unchanged.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.content.Context;

/**
 * A plain copy pass.
 */
public class BasicFilter extends ImageFilter {
    public BasicFilter(Context context) {
        super(context);
    }
}
