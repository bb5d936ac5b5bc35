/*
 * Preset that passes the name "Urban" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class UrbanFilter extends XiuxiuFilter {
    public UrbanFilter(Context context) {
        super(context, "Urban");
    }
}
