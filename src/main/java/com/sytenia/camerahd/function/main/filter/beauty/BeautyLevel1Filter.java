/*
 * Lightest beauty level: mixes in 0.2 of the smoothed colour.
 */
package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

public final class BeautyLevel1Filter extends BeautyFilter {
    public BeautyLevel1Filter(Context context) {
        super(context, 0.2f);
    }
}
