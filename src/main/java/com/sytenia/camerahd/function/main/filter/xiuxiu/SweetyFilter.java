/*
 * Preset that passes the name "Sweety" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class SweetyFilter extends XiuxiuFilter {
    public SweetyFilter(Context context) {
        super(context, "Sweety");
    }
}
