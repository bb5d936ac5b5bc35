/*
 * Blends a still or animated overlay over each frame. onInit decodes each named picture from the
 * effect folder into a texture. onDraw picks the picture for the time elapsed since the first
 * drawn frame, binds it on texture unit 1, and sets the opacity and flip uniforms before the base
 * class draws. onDestroy deletes the textures.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

import java.io.File;
import java.nio.FloatBuffer;

/**
 * Lays the current picture of the overlay (its own alpha times the params' alpha) over the input.
 */
public class OverlayFilter extends GlFilter {
    /**
     * Only rgb is mixed, by the overlay's alpha times the alpha uniform, and the input's alpha is
     * kept; flipped 1 mirrors the overlay's vertical coordinate, and 0 leaves it as is.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D overlay;\n" +
            "uniform float alpha;\n" +
            "uniform float flipped;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    vec2 at = vec2(vTextureCoord.x, mix(vTextureCoord.y, 1.0 - vTextureCoord.y, flipped));\n" +
            "    vec4 top = texture2D(overlay, at);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, top.rgb, top.a * alpha), color.a);\n" +
            "}\n";
    private final String dir;
    private final OverlayParams params;
    /**
     * Empty before onInit and again after onDestroy, so onDraw then binds no overlay and sets none
     * of its uniforms.
     */
    private int[] textures = new int[0];
    /**
     * -1 means not started yet; it is set on the first drawn frame, so the animation begins at its
     * first picture whenever drawing starts.
     */
    private long startTime = -1;

    public OverlayFilter(String dir, OverlayParams params) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.dir = dir;
        this.params = params;
    }

    @Override
    public void onInit() {
        super.onInit();
        textures = new int[params.images.size()];
        for (int i = 0; i < textures.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, params.images.get(i)).getPath());
            // A file that fails to decode leaves texture 0 in its slot, so the cycle keeps its
            // length and that frame binds texture 0.
            textures[i] = bitmap == null ? 0 : FramebufferUtils.loadTexture(bitmap, -1, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        textures = new int[0];
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        program.use();
        if (initialized && textures.length > 0) {
            long now = SystemClock.uptimeMillis();
            if (startTime < 0) {
                startTime = now;
            }
            // The cast truncates before the modulo. Example: fps 10, 2350 ms elapsed, 3 pictures
            // gives 23.5, which becomes 23, and 23 % 3 = 2. With fps 0 the frame stays at 0.
            int frame = (int) ((now - startTime) * params.fps / 1000f) % textures.length;
            GlTextureUtil.bindTexture(textures[frame], GLES20.GL_TEXTURE1, location("overlay"), 1);
            GLES20.glUniform1f(location("alpha"), params.alpha);
            GLES20.glUniform1f(location("flipped"), flip ? 1f : 0f);
        }
        super.onDraw(textureId, vertices, texCoords);
    }

    private int location(String uniform) {
        return GLES20.glGetUniformLocation(program.programId, uniform);
    }
}
