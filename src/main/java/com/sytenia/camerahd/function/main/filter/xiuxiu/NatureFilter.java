/*
 * Preset that passes the name "Nature" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class NatureFilter extends XiuxiuFilter {
    public NatureFilter(Context context) {
        super(context, "Nature");
    }
}
