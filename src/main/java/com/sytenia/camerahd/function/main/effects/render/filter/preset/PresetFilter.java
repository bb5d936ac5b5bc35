/*
 * Turns a preset into a shader pass. It uses the app's lookup shader, and its table picture is
 * bound to the "lookup" sampler; ShaderFilter loads that picture from the effect folder.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.preset;

import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;

/**
 * Maps the colours through the preset's look-up table (the app's lookup shader).
 */
public class PresetFilter extends ShaderFilter {
    public PresetFilter(String dir, PresetParams params) {
        super(dir, shader(params));
    }

    /**
     * Static, because it runs inside the super call, before this object exists.
     */
    private static ShaderParams shader(PresetParams params) {
        ShaderParams shader = new ShaderParams();
        shader.shaderSource = assetShader("filter/fsh/lookup/lookup.glsl");
        shader.textures.put("lookup", params.lookup);
        return shader;
    }
}
