/*
 * Pairs NO_FILTER_VERTEX_SHADER with a fragment shader that ShaderFilter.assetShader loads from
 * the given asset path during construction.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.custom;

import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderFilter;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;

/**
 * A built-in effect without files: inverted colours.
 */
public class BasicEffectFilter extends GlFilter {
    public BasicEffectFilter() {
        super(NO_FILTER_VERTEX_SHADER, ShaderFilter.assetShader("filter/fsh/imgproc/invert_color.glsl"));
    }
}
