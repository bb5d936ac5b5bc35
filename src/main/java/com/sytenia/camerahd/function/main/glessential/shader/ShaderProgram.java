/*
 * Holds the two sources from construction and builds the GL program only in load. After load, the
 * handles for the fixed attribute and sampler names are cached for ImageFilter's draw.
 */
package com.sytenia.camerahd.function.main.glessential.shader;

import android.opengl.GLES20;
import android.util.Log;

/**
 * 一对着色器源码编译链接成的程序. 顶点属性名为 aPosition, aTextureCoord, 输入纹理名为 sTexture.
 */
public class ShaderProgram {
    private static final String TAG = "ShaderProgram";
    public final String vertexSource;
    public final String fragmentSource;
    public int programId;
    public int positionHandle;
    public int textureCoordHandle;
    public int textureUniform;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /**
     * 在 GL 线程上调用. 编译或链接失败时记录日志, programId 为 0.
     */
    public void load() {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // Reset before linking, so a failure leaves 0 rather than the id from an earlier load.
        programId = 0;
        if (vertexShader != 0 && fragmentShader != 0) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == GLES20.GL_TRUE) {
                programId = program;
            } else {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
            }
        }
        // Shaders are no longer needed once linked; a deleted shader stays alive while attached,
        // and GL ignores deleting 0 after a failed compile.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // A name the shaders don't use as an active attribute gives -1.
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        textureUniform = GLES20.glGetUniformLocation(programId, "sTexture");
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On failure the log is written, the shader is deleted, and 0 is returned so load skips
        // linking.
        if (status[0] == GLES20.GL_TRUE) {
            return shader;
        }
        Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        return 0;
    }
}
