/*
 * Preset that passes the name "Sunset" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class SunsetFilter extends XiuxiuFilter {
    public SunsetFilter(Context context) {
        super(context, "Sunset");
    }
}
