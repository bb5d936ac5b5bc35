/*
 * Preset that passes the name "Pink" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class PinkFilter extends XiuxiuFilter {
    public PinkFilter(Context context) {
        super(context, "Pink");
    }
}
