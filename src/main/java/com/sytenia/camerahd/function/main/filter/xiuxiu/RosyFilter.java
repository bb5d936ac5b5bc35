/*
 * Preset that passes the name "Rosy" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class RosyFilter extends XiuxiuFilter {
    public RosyFilter(Context context) {
        super(context, "Rosy");
    }
}
