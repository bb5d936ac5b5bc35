/*
 * Preset handing "Valencia" to XiuxiuFilter, which builds its shader and texture paths.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;

public final class ValenciaFilter extends XiuxiuFilter {
    public ValenciaFilter(Context context) {
        super(context, "Valencia");
    }
}
