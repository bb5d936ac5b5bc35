/*
 * Owns one framebuffer and one texture, created together by create and deleted together by
 * destroy; bind makes it the target of later draws.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;

/**
 * An offscreen framebuffer with a texture of its size as colour buffer.
 */
public class FrameBuffer {
    public int framebuffer;
    public int texture;
    public int width;
    public int height;

    public FrameBuffer create(int width, int height) {
        int[] ids = new int[1];
        // One array serves both generate calls; each id is copied out before the array is reused.
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        texture = ids[0];
        FramebufferUtils.setupFramebuffer(framebuffer, texture, width, height);
        this.width = width;
        this.height = height;
        // Returning this lets a caller write new FrameBuffer().create(w, h).
        return this;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public void destroy() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }
}
