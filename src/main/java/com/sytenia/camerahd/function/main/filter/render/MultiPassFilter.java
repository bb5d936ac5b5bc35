/*
 * Runs the filters returned by getFilters one after another on a frame, each pass reading the
 * texture the previous pass wrote. Two offscreen framebuffers alternate as targets, and only the
 * last pass may go to the caller's framebuffer; they are created in onOutputSizeChanged when at
 * least one child exists. Before the passes, draw lets the inherited video player advance and,
 * when setFaces gave a count above zero, runs the face points through every child. Children are
 * initialised, resized and given the source texture along with this filter.
 */
package com.sytenia.camerahd.function.main.filter.render;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.constant.Rotation;
import com.sytenia.camerahd.function.main.effects.gl.coords.VertexCoordinates;
import com.sytenia.camerahd.function.main.effects.gl.filter.util.FramebufferUtils;
import com.sytenia.camerahd.function.main.util.TextureCoords;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public abstract class MultiPassFilter extends VideoPlayerFilter {
    /**
     * Extra filter that is resized, stopped and released together with this one but is not drawn
     * by draw.
     */
    GlFilter chainedFilter;
    protected Callback callback;
    int[] framebufferTextures;
    int[] framebuffers;
    protected FilterListener filterListener;
    final FloatBuffer rotatedTextureBuffer;
    final FloatBuffer textureBuffer;
    final FloatBuffer vertexBuffer;
    protected int faceCount;
    protected PointF[][] faces;
    protected int faceWidth;
    protected int faceHeight;

    public interface Callback {
        void onTextureAvailable(int texture);

        void onPassCompleted(MultiPassFilter filter, int passIndex);
    }

    public interface FilterListener {
        void onEvent(int i, String str);
    }

    public abstract void addFilter(GlFilter glFilter);

    public abstract List<GlFilter> getFilters();

    public MultiPassFilter() {
        // Direct buffers in native order, four bytes per float, are what GLES20 attribute pointers
        // read; position is reset because put leaves it at the end.
        this.vertexBuffer = ByteBuffer.allocateDirect(VertexCoordinates.VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.vertexBuffer.put(VertexCoordinates.VERTICES)).position(0);
        this.textureBuffer = ByteBuffer.allocateDirect(TextureCoords.NORMAL_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.textureBuffer.put(TextureCoords.NORMAL_COORDS)).position(0);
        // Used only by the last of an even number of passes, in place of textureBuffer.
        float[] textureCords = TextureCoords.forRotation(Rotation.NORMAL, false, true);
        this.rotatedTextureBuffer = ByteBuffer.allocateDirect(textureCords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) this.rotatedTextureBuffer.put(textureCords)).position(0);
    }

    public final void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The faces found in the frame about to be drawn: how many, their landmark points and the
     * size the points are measured in. draw hands them to the child filters before the passes.
     */
    public final void setFaces(int faceCount, PointF[][] faces, int width, int height) {
        this.faceCount = faceCount;
        this.faces = faces;
        this.faceWidth = width;
        this.faceHeight = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GlFilter filter : getFilters()) {
            filter.init();
        }
    }

    @Override
    public final void onDraw(int textureId, FloatBuffer floatBuffer, FloatBuffer floatBuffer2) {
        // All rendering goes through draw, which calls the children's onDraw; calling this one
        // directly always throws.
        throw new RuntimeException("this method should not been call!");
    }

    @Override
    public final void setSourceTexture(int sourceTexture) {
        super.setSourceTexture(sourceTexture);
        for (GlFilter filter : getFilters()) {
            filter.setSourceTexture(sourceTexture);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(chainedFilter != null){
            chainedFilter.onStop();
            chainedFilter = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseFramebuffers();
        if(chainedFilter != null){
            chainedFilter.release();
            chainedFilter = null;
        }
        super.onDestroy();
    }

    private void releaseFramebuffers() {
        // Checking one array is enough, because both are filled in and cleared together.
        if (this.framebufferTextures != null) {
            GLES20.glDeleteTextures(this.framebufferTextures.length, this.framebufferTextures, 0);
            this.framebufferTextures = null;
            GLES20.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
            this.framebuffers = null;
        }
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The old pair is deleted first so no GL objects stay behind when the size changes.
        if (this.framebuffers != null) {
            releaseFramebuffers();
        }
        int len = getFilters().size();
        for (int i = 0; i < len; i++) {
            ((GlFilter) getFilters().get(i)).onOutputSizeChanged(width, height);
        }
        if(chainedFilter != null){
            chainedFilter.onOutputSizeChanged(width, height);
        }
        // With no children the framebuffers stay null, and draw then renders nothing.
        if (getFilters() != null && getFilters().size() > 0) {
            // Two suffice: pass i writes framebuffers[i % 2] while reading the texture of the
            // other one, written by pass i - 1.
            this.framebuffers = new int[2];
            this.framebufferTextures = new int[2];
            for (int i = 0; i < this.framebuffers.length; i++) {
                GLES20.glGenFramebuffers(1, this.framebuffers, i);
                GLES20.glGenTextures(1, this.framebufferTextures, i);
                FramebufferUtils.setupFramebuffer(this.framebuffers[i], this.framebufferTextures[i], width, height);
            }
        }
    }

    public final void draw(int textureId, int targetFramebuffer, FloatBuffer vertices, FloatBuffer texCoords) {
        // prepare comes from VideoPlayerFilter, so each draw can create, start or keep wanting to
        // start the video player, even when no pass is drawn below.
        runPendingTasks();
        beforeDraw();
        prepare();
        if (initialized && this.framebuffers != null && this.framebufferTextures != null && getFilters() != null) {
            // -1 means there is no input texture; nothing is drawn for this frame.
            if (textureId == -1) {
                return;
            }
            if (faceCount > 0) {
                // Every child sees the face points before any pass draws.
                processPoints(textureId, faces, faceWidth, faceHeight);
            }
            int len = getFilters().size();
            // every pass but the last renders into one of two alternating framebuffers
            for (int i = 0; i < len; i++) {
                GlFilter filter = (GlFilter) getFilters().get(i);
                // With three filters, pass 0 reads textureId into framebuffer 0, pass 1 reads its
                // texture into framebuffer 1, and pass 2 reads that into the target.
                boolean isNotLast = i < len - 1;
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[i % 2]);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                } else if (-1 != targetFramebuffer) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFramebuffer);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                // Only the first pass uses the caller's vertices and coordinates; a single filter
                // takes this branch and is not flipped.
                if (i == 0) {
                    filter.setFlip(false);
                    filter.onDraw(textureId, vertices, texCoords);
                } else if (i == len - 1) {
                    // With two filters len % 2 is 0, so the last pass gets setFlip(true) and the
                    // rotated coordinates; with three it gets the plain ones.
                    boolean flipped = len % 2 == 0;
                    filter.setFlip(flipped);
                    filter.onDraw(textureId, this.vertexBuffer, flipped ? this.rotatedTextureBuffer : this.textureBuffer);
                } else {
                    filter.setFlip(false);
                    filter.onDraw(textureId, this.vertexBuffer, this.textureBuffer);
                }
                if (callback != null) {
                    // Runs while this pass's framebuffer is still bound, before the unbind below.
                    callback.onPassCompleted(this, i);
                }
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    // The texture just written becomes the next pass's input.
                    textureId = this.framebufferTextures[i % 2];
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
            }
        }
    }

    @Override
    public final PointF[][] processPoints(int textureId, PointF[][] pointFss, int width, int height) {
        // The points are chained: each child gets what the previous child returned, starting from
        // the given array; the value returned by super is not used.
        super.processPoints(textureId, pointFss, width, height);
        for (GlFilter filter : getFilters()) {
            pointFss = filter.processPoints(textureId, pointFss, width, height);
        }
        return pointFss;
    }
}
