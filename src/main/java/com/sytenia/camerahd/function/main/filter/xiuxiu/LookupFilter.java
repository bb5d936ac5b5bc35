package com.sytenia.camerahd.function.main.filter.xiuxiu;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;
import com.sytenia.camerahd.function.main.filter.render.NamedBitmapAtlas;
import com.sytenia.camerahd.function.main.filter.render2.ShaderFilter;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shader filter with look-up pictures. The idx/dat assets are a BitmapAtlas; each picture in it
 * is bound to the sampler uniform of the shader that has the picture's name, on texture units 1,
 * 2, ... (unit 0 is the input).
 */
public class LookupFilter extends ShaderFilter {
    /**
     * Insertion order pairs each name with a texture: init fills textures and setUniforms walks
     * the keys in this same order, so name i goes with textures[i].
     */
    final Map<String, Bitmap> lookups = new LinkedHashMap<>();
    private int[] textures = new int[0];

    public LookupFilter(Context context, String glsl, String idx, String dat) {
        super(context, glsl);
        NamedBitmapAtlas atlas = new NamedBitmapAtlas(idx, dat);
        try {
            atlas.load(context.getAssets().open(idx), context.getAssets().open(dat));
        } catch (IOException e) {
            throw new IllegalStateException("no look-up data " + idx, e);
        }
        // Every picture in the atlas becomes a lookup, keyed by the sampler name it must match in
        // the shader.
        for (String name : atlas.ranges.keySet()) {
            lookups.put(name, atlas.getBitmapByName(name));
        }
    }

    @Override
    public void init() {
        super.init();
        // A new set of texture names on each init, one per picture, in lookups order.
        textures = new int[lookups.size()];
        int i = 0;
        // The pictures are kept, so the filter can be initialised again after destroy.
        for (Bitmap bitmap : lookups.values()) {
            textures[i++] = FramebufferUtils.loadTexture(bitmap, -1, false);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    @Override
    protected void setUniforms() {
        int i = 0;
        for (String name : lookups.keySet()) {
            // Picture i uses unit GL_TEXTURE1 + i and sampler value i + 1, leaving unit 0 to the
            // input. The second picture goes to unit 2.
            GlTextureUtil.bindTexture(textures[i], GLES20.GL_TEXTURE1 + i, GLES20.glGetUniformLocation(program.programId, name), i + 1);
            i++;
        }
    }
}
