/*
 * Second beauty level: mixes in 0.4 of the smoothed colour.
 */
package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

public final class BeautyLevel2Filter extends BeautyFilter {
    public BeautyLevel2Filter(Context context) {
        super(context, 0.4f);
    }
}
