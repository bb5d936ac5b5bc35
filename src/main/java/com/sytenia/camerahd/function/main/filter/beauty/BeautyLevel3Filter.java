/*
 * Middle beauty level: mixes in 0.6 of the smoothed colour.
 */
package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

public final class BeautyLevel3Filter extends BeautyFilter {
    public BeautyLevel3Filter(Context context) {
        super(context, 0.6f);
    }
}
