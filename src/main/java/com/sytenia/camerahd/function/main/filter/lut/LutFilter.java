package com.sytenia.camerahd.function.main.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;
import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

/**
 * A colour look-up table from a picture file (a downloaded or custom filter): 512 x 512, 8 x 8
 * tiles of 64 x 64; blue picks the tile, red the column and green the row in it.
 */
public final class LutFilter extends ShaderFilter {
    final Bitmap lut;
    private int texture;

    public LutFilter(Context context, String lutPath) {
        super(context, "filter/fsh/lut/lut.glsl");
        // decodeFile returns null if the file is missing or cannot be decoded.
        lut = BitmapFactory.decodeFile(lutPath);
    }

    @Override
    public final void init() {
        super.init();
        // A texture needs a current GL context, so it is made here rather than in the constructor.
        texture = FramebufferUtils.loadTexture(lut, -1, false);
    }

    @Override
    public final void destroy() {
        super.destroy();
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    @Override
    protected final void setUniforms() {
        // The table goes on unit 1 because unit 0 holds the input picture.
        GlTextureUtil.bindTexture(texture, GLES20.GL_TEXTURE1, GLES20.glGetUniformLocation(program.programId, "lookup"), 1);
    }
}
