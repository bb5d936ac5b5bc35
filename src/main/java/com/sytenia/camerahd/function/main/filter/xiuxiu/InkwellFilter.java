/*
 * Preset handing "Inkwell" to XiuxiuFilter, which builds its shader and texture paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class InkwellFilter extends XiuxiuFilter {
    public InkwellFilter(Context context) {
        super(context, "Inkwell");
    }
}
