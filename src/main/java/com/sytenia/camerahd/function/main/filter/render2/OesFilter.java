/*
 * Loads the copy program with an external-sampler fragment shader and, in the same init, creates
 * the external texture; destroy frees both, program first. Drawing reads through the transform
 * matrix inherited from CopyFilter.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * First pass of the camera chain: turns the camera's external (OES) texture into a 2D one. init
 * makes the OES texture that the camera's SurfaceTexture is bound to.
 */
public class OesFilter extends CopyFilter {
    /**
     * The extension line must come first; without it samplerExternalOES does not compile and load
     * leaves programId at 0.
     */
    private static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    public final OesTexture oesTexture = new OesTexture();

    public static final class OesTexture {
        public int textureId;
    }

    public OesFilter(Context context) {
        super(OES_FRAGMENT_SHADER);
    }

    @Override
    public void init() {
        super.init();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // External textures allow only clamp-to-edge wrapping and no mipmaps, hence linear
        // filtering and these wrap modes.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Holds 0 until init runs.
        oesTexture.textureId = textures[0];
    }

    @Override
    public void destroy() {
        super.destroy();
        GLES20.glDeleteTextures(1, new int[]{oesTexture.textureId}, 0);
    }

    @Override
    protected void bindInput(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound on the external target, not GL_TEXTURE_2D, because the shader's sampler is
        // samplerExternalOES.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glUniform1i(program.textureUniform, 0);
    }
}
