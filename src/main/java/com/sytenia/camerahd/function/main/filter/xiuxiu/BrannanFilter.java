/*
 * Preset handing "Brannan" to XiuxiuFilter, which builds its shader and texture paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class BrannanFilter extends XiuxiuFilter {
    public BrannanFilter(Context context) {
        super(context, "Brannan");
    }
}
