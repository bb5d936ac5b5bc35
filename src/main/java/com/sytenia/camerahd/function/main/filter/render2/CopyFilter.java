/*
 * Draws the input with each texture coordinate multiplied by transformMatrix in the vertex shader.
 * The fragment shader is the plain copy unless a subclass passes its own.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Copies a texture through transformMatrix, the matrix the camera's SurfaceTexture gives.
 */
public class CopyFilter extends ImageFilter {
    private static final String MATRIX_VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * Starts as identity, so output equals input until a caller writes into it; it is read
     * column-major, since it is uploaded untransposed.
     */
    public final float[] transformMatrix = new float[16];

    public CopyFilter(Context context) {
        this(com.sytenia.camerahd.function.main.filter.render.GlFilter.NO_FILTER_FRAGMENT_SHADER);
    }

    CopyFilter(String fragmentShader) {
        super(MATRIX_VERTEX_SHADER, fragmentShader);
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    protected void setUniforms() {
        // Uploaded on every draw, so a change to the array takes effect at the next draw.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program.programId, "uTexMatrix"), 1, false, transformMatrix, 0);
    }
}
