package com.sytenia.camerahd.function.main.effects.render.filter.shader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shader effect: its fragment shader, the pictures of the effect folder it samples (sampler
 * uniform name to file name) and its float uniforms.
 */
public class ShaderParams {
    /**
     * Fragment shader text; the parser fills it in only for group passes.
     */
    public String shaderSource;
    public final Map<String, String> textures = new LinkedHashMap<>();
    public final Map<String, Float> uniforms = new LinkedHashMap<>();
}
