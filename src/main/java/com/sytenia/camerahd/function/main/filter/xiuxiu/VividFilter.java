/*
 * Preset that passes the name "Vivid" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class VividFilter extends XiuxiuFilter {
    public VividFilter(Context context) {
        super(context, "Vivid");
    }
}
