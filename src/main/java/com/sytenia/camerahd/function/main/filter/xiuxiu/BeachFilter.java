/*
 * Preset that passes the name "Beach" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class BeachFilter extends XiuxiuFilter {
    public BeachFilter(Context context) {
        super(context, "Beach");
    }
}
