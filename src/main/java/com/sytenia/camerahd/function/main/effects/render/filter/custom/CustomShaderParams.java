package com.sytenia.camerahd.function.main.effects.render.filter.custom;

import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;

/**
 * A shader effect that moves: "progress" runs from 0 to 1 once every period seconds (0: stays 0).
 */
public class CustomShaderParams extends ShaderParams {
    /**
     * Seconds per cycle; 0 or less keeps progress at 0.
     */
    public float period;
}
