/*
 * Preset that passes the name "Coral" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class CoralFilter extends XiuxiuFilter {
    public CoralFilter(Context context) {
        super(context, "Coral");
    }
}
