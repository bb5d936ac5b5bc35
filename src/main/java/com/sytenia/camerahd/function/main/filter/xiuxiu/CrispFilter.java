/*
 * Preset that passes the name "Crisp" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class CrispFilter extends XiuxiuFilter {
    public CrispFilter(Context context) {
        super(context, "Crisp");
    }
}
