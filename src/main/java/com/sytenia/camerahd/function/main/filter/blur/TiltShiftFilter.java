package com.sytenia.camerahd.function.main.filter.blur;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * Tilt-shift: sharp in a horizontal band through the centre, blurred more the further a pixel is
 * from it. radius is the band's half height, as a fraction of the picture height.
 */
public final class TiltShiftFilter extends ShaderFilter {
    public float radius;
    private float centerY;

    public TiltShiftFilter(Context context) {
        super(context, "filter/fsh/blur/tilt_shift.glsl");
    }

    /**
     * The centre in texture coordinates (0 to 1); a horizontal band only uses its height.
     */
    public void setCenter(float x, float y) {
        // x is ignored because the band spans the whole width.
        centerY = y;
    }

    @Override
    protected void setUniforms() {
        // A size must be set first, since a zero width or height makes these infinite.
        setUniform1f(program.programId, "texelWidth", 1.0f / outputWidth);
        setUniform1f(program.programId, "texelHeight", 1.0f / outputHeight);
        setUniform1f(program.programId, "centerY", centerY);
        setUniform1f(program.programId, "radius", radius);
    }
}
