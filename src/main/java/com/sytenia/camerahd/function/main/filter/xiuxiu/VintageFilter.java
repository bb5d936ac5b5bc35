/*
 * Preset handing "Vintage" to XiuxiuFilter, which builds its shader and texture paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class VintageFilter extends XiuxiuFilter {
    public VintageFilter(Context context) {
        super(context, "Vintage");
    }
}
