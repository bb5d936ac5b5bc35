/*
 * Wraps a ShaderProgram and draws one quad with it. init() loads the program on the GL thread and
 * marks the filter ready. onDraw binds the caller's buffers and texture and draws a four-vertex
 * triangle strip. Work from other threads is queued with runOnDraw and runs at the start of the
 * next onDraw, inside the GL context. Subclasses extend the filter through onInit, onDestroy,
 * beforeDraw and processPoints, and read the outputWidth, outputHeight, flip and sourceTexture
 * values that the owner sets.
 */
package com.sytenia.camerahd.function.main.filter.render;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.glessential.shader.ShaderProgram;
import com.sytenia.camerahd.function.main.util.GlTextureUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of the effect filters: one shader pass drawn with the caller's vertex and texture
 * coordinates (2 floats each). The plain shaders copy the input texture.
 */
public class GlFilter {
    /**
     * Passes the position through unchanged and hands the texture coordinate's xy to the fragment
     * shader as vTextureCoord.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Guarded by its own monitor, because runOnDraw may be called off the GL thread while
     * runPendingTasks drains the queue on the GL thread.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    protected final ShaderProgram program;
    protected int outputWidth;
    protected int outputHeight;
    protected boolean initialized;
    protected boolean stopped;
    protected boolean flip;
    /**
     * Stays -1 until setSourceTexture is called.
     */
    protected int sourceTexture = -1;

    public GlFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GlFilter(String vertexShader, String fragmentShader) {
        program = new ShaderProgram(vertexShader, fragmentShader);
    }

    /**
     * Runs on the GL thread.
     */
    public final void init() {
        onInit();
        // Set only after onInit, so onDraw draws only once the program is loaded.
        initialized = true;
    }

    public void onInit() {
        program.load();
    }

    public final int getProgram() {
        return program.programId;
    }

    public final void destroy() {
        // Cleared first, so that a later release() does not delete the program a second time.
        initialized = false;
        GLES20.glDeleteProgram(program.programId);
        onDestroy();
    }

    /**
     * Stops the filter and frees its GL objects if they are still there.
     */
    public final void release() {
        onStop();
        if (initialized) {
            destroy();
        }
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDraw(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        // The program is made current and queued tasks run before the initialized check. Queued
        // work therefore runs with this program current even when the filter is not initialized
        // and nothing gets drawn.
        program.use();
        runPendingTasks();
        if (!initialized) {
            return;
        }
        // The position is reset to 0 because glVertexAttribPointer reads from the buffer's current
        // position. Each vertex takes 2 floats, tightly packed.
        vertices.position(0);
        GLES20.glVertexAttribPointer(program.positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(program.positionHandle);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(program.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(program.textureCoordHandle);
        GlTextureUtil.bindTexture(textureId, GLES20.GL_TEXTURE0, program.textureUniform, 0);
        // Runs after the attributes and the texture are bound, just before the draw call.
        beforeDraw();
        // Four vertices drawn as a triangle strip make one quad, so each buffer must hold at least
        // 8 floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes and the texture binding are undone so they do not carry over into the
        // next pass.
        GLES20.glDisableVertexAttribArray(program.positionHandle);
        GLES20.glDisableVertexAttribArray(program.textureCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Queues work for the GL thread; it runs at the start of the next draw.
     */
    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            // Runs every queued task in order, all while holding the lock. Emptiness is checked
            // again on each pass, so a task queued by another task also runs in this same call.
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    /**
     * Hook run before a frame is drawn.
     */
    protected void beforeDraw() {
    }

    /**
     * Tells the filter whether the coordinates it is drawn with are flipped vertically.
     */
    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    /**
     * The unprocessed camera texture, for filters that mix it in.
     */
    public void setSourceTexture(int sourceTexture) {
        this.sourceTexture = sourceTexture;
    }

    /**
     * Lets a filter move the face points it is given; the plain filter keeps them.
     */
    public PointF[][] processPoints(int textureId, PointF[][] points, int width, int height) {
        // Returns points unchanged; textureId, width and height are not used here.
        return points;
    }

    public void onPause() {
    }

    public void onResume() {
        // onPause does not change stopped; only onStop and onResume do.
        stopped = false;
    }

    public void onStop() {
        stopped = true;
    }
}
