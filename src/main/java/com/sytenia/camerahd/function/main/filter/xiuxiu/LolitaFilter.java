/*
 * Preset that passes the name "Lolita" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class LolitaFilter extends XiuxiuFilter {
    public LolitaFilter(Context context) {
        super(context, "Lolita");
    }
}
