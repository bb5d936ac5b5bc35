/*
 * Preset that passes the name "Clean" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class CleanFilter extends XiuxiuFilter {
    public CleanFilter(Context context) {
        super(context, "Clean");
    }
}
