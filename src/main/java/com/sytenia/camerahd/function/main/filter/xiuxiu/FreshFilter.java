/*
 * Preset that passes the name "Fresh" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class FreshFilter extends XiuxiuFilter {
    public FreshFilter(Context context) {
        super(context, "Fresh");
    }
}
