/*
 * Gives each filter one ShaderProgram, compiled in init and deleted in destroy. draw runs a fixed
 * sequence on whatever framebuffer is bound, with bindInput and setUniforms as the hooks
 * subclasses override.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import android.content.Context;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.glessential.shader.ShaderProgram;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

/**
 * Draws its input texture unchanged; subclasses give other shaders and set their uniforms.
 */
public class ImageFilter extends GlFilter {
    /**
     * Package-visible so ShaderFilter can pair it with an asset fragment shader.
     */
    static final String VERTEX_SHADER = com.sytenia.camerahd.function.main.filter.render.GlFilter.NO_FILTER_VERTEX_SHADER;
    public final ShaderProgram program;

    public ImageFilter(Context context) {
        this(VERTEX_SHADER, com.sytenia.camerahd.function.main.filter.render.GlFilter.NO_FILTER_FRAGMENT_SHADER);
    }

    protected ImageFilter(String vertexShader, String fragmentShader) {
        program = new ShaderProgram(vertexShader, fragmentShader);
    }

    @Override
    public void init() {
        program.load();
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program.programId);
    }

    @Override
    public void draw(int texId) {
        clearFrame();
        program.use();
        vertexData.bindPosition(program.positionHandle);
        vertexData.bindTextureCoord(program.textureCoordHandle);
        bindInput(texId);
        // Uniform calls apply to the program in use, so this must follow use(); the input sampler
        // is already set by bindInput.
        setUniforms();
        // The viewport comes from setSize, not from the bound framebuffer, so setSize must run
        // before the first draw.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void bindInput(int texId) {
        // Samples unit 0 as a 2D texture; OesFilter replaces this for the external target.
        GlTextureUtil.bindTexture(texId, GLES20.GL_TEXTURE0, program.textureUniform, 0);
    }

    /**
     * Called with the program in use, before the quad is drawn.
     */
    protected void setUniforms() {
    }
}
