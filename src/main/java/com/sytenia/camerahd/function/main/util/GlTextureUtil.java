package com.sytenia.camerahd.function.main.util;

import android.opengl.GLES20;

import com.base.common.packagecheck.PackageChecks;

/**
 * GL 纹理的辅助操作.
 */
public final class GlTextureUtil {

    /**
     * 把 2D 纹理绑到纹理单元 textureUnit (GL_TEXTURE0 + unitIndex), 并让 sampler uniform 读该单元.
     */
    public static void bindTexture(int textureId, int textureUnit, int uniformLocation, int unitIndex) {
        // textureUnit is the GL enum while unitIndex is the plain number for the sampler; they
        // must agree, e.g. GL_TEXTURE1 with 1.
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uniformLocation, unitIndex);
    }

    /**
     * 录像 (及预览) 只在本应用的包名下可用: 其他包名返回 true.
     */
    public static boolean isRecordingBlocked(String packageName) {
        return !(PackageChecks.isS20Camera(packageName) || PackageChecks.isMiSelfieS10(packageName)
                || PackageChecks.isPhonexOsCamera(packageName) || PackageChecks.isDefaultPackage(packageName));
    }
}
