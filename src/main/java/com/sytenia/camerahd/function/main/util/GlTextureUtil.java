package com.sytenia.camerahd.function.main.util;

import android.opengl.GLES20;

/**
 * GL 纹理的辅助操作.
 */
public final class GlTextureUtil {

    /**
     * 把 2D 纹理绑到纹理单元 textureUnit (GL_TEXTURE0 + unitIndex), 并让 sampler uniform 读该单元.
     */
    public static void bindTexture(int textureId, int textureUnit, int uniformLocation, int unitIndex) {
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformLocation, unitIndex);
    }
}
