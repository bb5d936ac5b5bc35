/*
 * Preset that passes the name "Walden" to XiuxiuFilter to form asset paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class WaldenFilter extends XiuxiuFilter {
    public WaldenFilter(Context context) {
        super(context, "Walden");
    }
}
