/*
 * Preset that passes the name "Grass" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class GrassFilter extends XiuxiuFilter {
    public GrassFilter(Context context) {
        super(context, "Grass");
    }
}
