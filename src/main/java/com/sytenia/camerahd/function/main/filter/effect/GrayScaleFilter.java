/*
 * Fixed-shader filter: passes the context and one fragment shader asset path to ShaderFilter,
 * which does the rest.
 */
package com.sytenia.camerahd.function.main.filter.effect;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

public final class GrayScaleFilter extends ShaderFilter {
    public GrayScaleFilter(Context context) {
        super(context, "filter/fsh/imgproc/gray_scale.glsl");
    }
}
