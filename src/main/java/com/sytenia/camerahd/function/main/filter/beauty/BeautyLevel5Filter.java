/*
 * Strongest beauty level: uses the smoothed colour fully (1.0).
 */
package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

public final class BeautyLevel5Filter extends BeautyFilter {
    public BeautyLevel5Filter(Context context) {
        super(context, 1.0f);
    }
}
