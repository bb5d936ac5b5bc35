package com.sytenia.camerahd.function.main.effects.render.filter.custom;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderFilter;

/**
 * A ShaderFilter that also sets "progress", the share of its period gone by since the first frame.
 */
public class CustomShaderFilter extends ShaderFilter {
    private final float period;
    private long startTime = -1;

    public CustomShaderFilter(String dir, CustomShaderParams params) {
        super(dir, params);
        this.period = params.period;
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();
        // The clock starts at the first frame that sets uniforms, not at construction.
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        // Seconds since start, wrapped into the period and scaled to 0..1. With period 2, 3.5 s
        // gives 1.5 / 2 = 0.75.
        float progress = period > 0 ? (now - startTime) / 1000f % period / period : 0f;
        GLES20.glUniform1f(location("progress"), progress);
    }
}
