package com.sytenia.camerahd.function.main.filter.effect.color;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * Darkens the picture towards its edges; strength 1 turns the corners black.
 */
public final class VignetteFilter extends ShaderFilter {
    /**
     * Used until a caller sets another value, and sent to the shader on every uniform pass.
     */
    public float strength = 0.6f;

    public VignetteFilter(Context context) {
        super(context, "filter/fsh/effect/vignette.glsl");
    }

    @Override
    protected void setUniforms() {
        setUniform1f(program.programId, "strength", strength);
    }
}
