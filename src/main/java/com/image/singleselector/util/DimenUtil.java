/*
 * Converts dp lengths to pixels by the display density.
 */
package com.image.singleselector.util;

import android.content.Context;

/**
 * Converts dp to pixels.
 */
public final class DimenUtil {

    public static float dp2px(Context context, float dp) {
        // For example, 8 dp at density 2.0 gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
