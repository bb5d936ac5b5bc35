/*
 * Passes "FUOrigin" to XiuxiuFilter, which lowercases it to fuorigin in each path.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class FuOriginFilter extends XiuxiuFilter {
    public FuOriginFilter(Context context) {
        super(context, "FUOrigin");
    }
}
