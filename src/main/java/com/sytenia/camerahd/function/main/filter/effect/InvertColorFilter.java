/*
 * Fixed-shader filter that only hands ShaderFilter the context and a single fragment shader asset
 * path.
 */
package com.sytenia.camerahd.function.main.filter.effect;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

public final class InvertColorFilter extends ShaderFilter {
    public InvertColorFilter(Context context) {
        super(context, "filter/fsh/imgproc/invert_color.glsl");
    }
}
