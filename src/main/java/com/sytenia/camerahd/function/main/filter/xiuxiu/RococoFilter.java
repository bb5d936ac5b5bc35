/*
 * Preset that passes the name "Rococo" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class RococoFilter extends XiuxiuFilter {
    public RococoFilter(Context context) {
        super(context, "Rococo");
    }
}
