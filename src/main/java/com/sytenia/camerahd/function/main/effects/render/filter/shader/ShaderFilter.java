/*
 * Draws its input through the fragment shader from ShaderParams, using the default vertex shader.
 * onInit decodes each named picture from the effect folder into a texture keyed by sampler name.
 * Each onDraw sets the float uniforms, the output size and the texture bindings before the base
 * class draws. onDestroy deletes the textures. assetShader reads shaders bundled in the app's
 * assets, as PresetFilter does.
 */
package com.sytenia.camerahd.function.main.effects.render.filter.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.sytenia.camerahd.function.main.util.FileUtils;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws the input through the effect's fragment shader. Each picture named in the params is loaded
 * from the effect folder and bound, on texture units 1, 2, ..., to the sampler of its name; the
 * float uniforms are set by name, and "resolution" gets the output size.
 */
public class ShaderFilter extends GlFilter {
    private final String dir;
    private final ShaderParams params;
    /**
     * Maps sampler name to GL texture id, in the params' insertion order, so each sampler gets the
     * same texture unit on every draw.
     */
    private final Map<String, Integer> textures = new LinkedHashMap<>();

    public ShaderFilter(String dir, ShaderParams params) {
        super(NO_FILTER_VERTEX_SHADER, params.shaderSource);
        this.dir = dir;
        this.params = params;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (Map.Entry<String, String> entry : params.textures.entrySet()) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, entry.getValue()).getPath());
            // A picture that fails to decode is left out, so its sampler gets no binding and each
            // later picture moves down one unit.
            if (bitmap != null) {
                textures.put(entry.getKey(), FramebufferUtils.loadTexture(bitmap, -1, true));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int texture : textures.values()) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        textures.clear();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        program.use();
        if (initialized) {
            setUniforms();
        }
        super.onDraw(textureId, vertices, texCoords);
    }

    protected void setUniforms() {
        for (Map.Entry<String, Float> entry : params.uniforms.entrySet()) {
            GLES20.glUniform1f(location(entry.getKey()), entry.getValue());
        }
        GLES20.glUniform2f(location("resolution"), outputWidth, outputHeight);
        // Starts at 1 and leaves unit 0 free; with two pictures, the first goes on unit 1 and the
        // second on unit 2.
        int unit = 1;
        for (Map.Entry<String, Integer> entry : textures.entrySet()) {
            GlTextureUtil.bindTexture(entry.getValue(), GLES20.GL_TEXTURE0 + unit, location(entry.getKey()), unit);
            unit++;
        }
    }

    /**
     * Looked up on every call. A name the shader lacks gives -1, which the glUniform calls ignore.
     */
    protected final int location(String uniform) {
        return GLES20.glGetUniformLocation(program.programId, uniform);
    }

    /**
     * A shader shipped with the app (a path under assets).
     */
    public static String assetShader(String path) {
        try {
            return FileUtils.readAll(CameraApplication.getAppContext().getAssets().open(path));
        } catch (IOException e) {
            // A missing asset throws at construction time instead of returning a filter without a
            // shader.
            throw new IllegalStateException("no shader asset " + path, e);
        }
    }
}
