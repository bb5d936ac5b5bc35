package com.sytenia.camerahd.function.main.filter.render2;

import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.util.BufferUtil;
import com.sytenia.camerahd.function.main.util.TextureCoords;

import java.nio.FloatBuffer;

/**
 * Base of the camera chain's filters. A filter draws its input texture into whatever framebuffer
 * is bound, at outputWidth x outputHeight; init, draw and destroy run on the GL thread.
 */
public abstract class GlFilter {
    public int outputWidth;
    public int outputHeight;
    public final VertexData vertexData = new VertexData();

    public abstract void init();

    public abstract void draw(int texId);

    public abstract void destroy();

    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void clearFrame() {
        // Transparent black, so any part of the output the quad does not cover stays empty.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    protected final void setUniform1f(int programId, String name, float value) {
        // The location is looked up by name on every call. An unknown name gives -1, which GL
        // ignores.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, name), value);
    }

    /**
     * The full-screen quad: 4 vertices (x, y, z) in strip order (top left, bottom left, top right,
     * bottom right) and their texture coordinates.
     */
    public static final class VertexData {
        private static final float[] VERTICES = {
                -1.0f, 1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 0.0f
        };
        /**
         * The same static array for every instance, so writing into it affects all filters.
         */
        public final float[] vertices = VERTICES;
        /**
         * Not final, unlike the texture coordinates, so the position buffer can be swapped.
         */
        public FloatBuffer vertexBuffer = BufferUtil.createFloatBuffer(VERTICES);
        public final FloatBuffer textureBuffer = BufferUtil.createFloatBuffer(TextureCoords.TEXTURE_COORDS);

        public void bindPosition(int handle) {
            vertexBuffer.position(0);
            // Three floats per vertex, with z always 0.
            GLES20.glVertexAttribPointer(handle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(handle);
        }

        public void bindTextureCoord(int handle) {
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(handle);
        }
    }
}
