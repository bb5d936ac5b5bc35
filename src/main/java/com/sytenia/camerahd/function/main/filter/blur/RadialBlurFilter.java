package com.sytenia.camerahd.function.main.filter.blur;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;

/**
 * Round tilt-shift: sharp inside a circle round the centre, blurred more the further a pixel is
 * outside it. radius is the circle's radius, as a fraction of the picture height.
 */
public final class RadialBlurFilter extends ShaderFilter {
    public float radius;
    /**
     * Both stay 0 (a corner of the picture) until setCenter is called.
     */
    private float centerX;
    private float centerY;

    public RadialBlurFilter(Context context) {
        super(context, "filter/fsh/blur/radial_blur.glsl");
    }

    /**
     * The centre in texture coordinates (0 to 1).
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void setUniforms() {
        // One texel in texture coordinates. A size must be set first, since a zero width or height
        // gives infinity.
        setUniform1f(program.programId, "texelWidth", 1.0f / outputWidth);
        setUniform1f(program.programId, "texelHeight", 1.0f / outputHeight);
        // Width over height, so the circle stays round on a picture that is not square.
        setUniform1f(program.programId, "aspect", (float) outputWidth / outputHeight);
        setUniform1f(program.programId, "centerX", centerX);
        setUniform1f(program.programId, "centerY", centerY);
        // Measured against the picture height, so the same value gives the same circle whatever
        // the width.
        setUniform1f(program.programId, "radius", radius);
    }
}
