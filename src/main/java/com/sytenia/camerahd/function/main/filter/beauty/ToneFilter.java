package com.sytenia.camerahd.function.main.filter.beauty;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * Skin tone: brightens the picture, lifting the dark and middle tones most; strength (0 to 1) is
 * how much of the brightened colour is used.
 */
public final class ToneFilter extends ShaderFilter {
    /**
     * Not clamped here. The shader gets whatever value is set, read again each time uniforms are
     * sent.
     */
    public float strength;

    public ToneFilter(Context context) {
        super(context, "filter/fsh/beauty/tone.glsl");
    }

    @Override
    protected void setUniforms() {
        setUniform1f(program.programId, "strength", strength);
    }
}
