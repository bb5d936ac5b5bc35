package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * Skin smoothing: each pixel is averaged with the neighbours of like colour, and smoothing (0 to
 * 1) of that average is mixed in. The beauty levels differ only in the amount.
 */
abstract class BeautyFilter extends ShaderFilter {
    final float smoothing;

    BeautyFilter(Context context, float smoothing) {
        super(context, "filter/fsh/beauty/beauty.glsl");
        this.smoothing = smoothing;
    }

    @Override
    protected void setUniforms() {
        // Size of one pixel in texture coordinates, e.g. 1 / 720 ≈ 0.00139 for an output 720
        // pixels wide.
        setUniform1f(program.programId, "texelWidth", 1.0f / outputWidth);
        setUniform1f(program.programId, "texelHeight", 1.0f / outputHeight);
        // Mix amount from 0 to 1, fixed per level.
        setUniform1f(program.programId, "smoothing", smoothing);
    }
}
