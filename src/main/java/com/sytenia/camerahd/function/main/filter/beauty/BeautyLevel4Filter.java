/*
 * Fourth beauty level: mixes in 0.8 of the smoothed colour.
 */
package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

public final class BeautyLevel4Filter extends BeautyFilter {
    public BeautyLevel4Filter(Context context) {
        super(context, 0.8f);
    }
}
