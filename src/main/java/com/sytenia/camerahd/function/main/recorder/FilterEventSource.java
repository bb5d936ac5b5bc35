/*
 * Turns draw() calls into frames on the encoder's surface with a single consumer loop, where
 * requestDraw counts the frames still owed. Every field of the handshake is read and written under
 * sync. The EGL state (display, context, eglSurface) is touched only on the thread running run().
 * A context hand-over rebuilds EGL from scratch, and release() ends the loop before EGL is torn
 * down on that same thread.
 */
package com.sytenia.camerahd.function.main.recorder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.sytenia.camerahd.function.main.filters.FilterPanel;
import com.sytenia.camerahd.function.main.util.BufferUtil;

/**
 * Hands the camera picture to the recording thread.
 *
 * The renderer fills sharedContext, textureId and surface under sync, raises requestSetEglContext
 * and waits; this thread (run) then makes its own EGL context sharing the renderer's, with a
 * window surface on the encoder's input, wakes the renderer and draws textureId through
 * filterPanel once for each draw() until release().
 */
public class FilterEventSource implements Runnable {
    public final Object sync = new Object();
    public boolean requestRelease;
    public boolean requestSetEglContext;
    public boolean isRecordable;
    public EGLContext sharedContext;
    public int textureId = -1;
    public Object surface;
    public FilterPanel filterPanel;
    private final int width;
    private final int height;
    private final boolean mirror;
    private int requestDraw;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public FilterEventSource(int width, int height, boolean mirror) {
        this.width = width;
        this.height = height;
        this.mirror = mirror;
    }

    /**
     * Asks for one frame; false once released or before the GL context was handed over.
     */
    public boolean draw() {
        synchronized (sync) {
            // sharedContext stays null until the renderer hands it over, so a frame asked for
            // earlier is refused rather than counted.
            if (requestRelease || sharedContext == null) {
                return false;
            }
            // A counter rather than a flag: three calls made before the thread wakes give three
            // drawFrame passes.
            requestDraw++;
            sync.notifyAll();
            return true;
        }
    }

    public void release() {
        synchronized (sync) {
            requestRelease = true;
            sync.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (sync) {
                // Release is checked first, so any draws still pending are dropped once it is
                // asked.
                if (requestRelease) {
                    break;
                }
                if (requestSetEglContext) {
                    requestSetEglContext = false;
                    prepare();
                    // prepare ran inside the lock, so this wakes the renderer only after the new
                    // context and surface exist.
                    sync.notifyAll();
                }
                if (requestDraw == 0) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                    // Looping again after a wake re-checks release and the hand-over before any
                    // draw.
                    continue;
                }
                requestDraw--;
            }
            // Drawing outside the lock keeps callers of draw() and release() from waiting for a
            // whole frame.
            drawFrame();
        }
        releaseEgl();
    }

    private void prepare() {
        // A later hand-over first frees the EGL objects of the previous one.
        releaseEgl();
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        // EGL_RECORDABLE_ANDROID makes the surface one a video encoder can take.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                isRecordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        // Sharing the renderer's context is what lets textureId, a texture made there, be sampled
        // here.
        context = EGL14.eglCreateContext(display, configs[0], sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        if (filterPanel != null) {
            filterPanel.init();
            if (mirror) {
                // Vertices hold three floats each, so a stride of 3 hits every x; negating x flips
                // the picture, and (-1, 1, 0) becomes (1, 1, 0).
                float[] vertices = filterPanel.vertexData.vertices.clone();
                for (int i = 0; i < vertices.length; i += 3) {
                    vertices[i] = -vertices[i];
                }
                filterPanel.vertexData.vertexBuffer = BufferUtil.createFloatBuffer(vertices);
            }
            filterPanel.onFilterResize(width, height);
        }
    }

    private void drawFrame() {
        // A frame asked for before the hand-over, or while no texture is set, is used up without
        // drawing.
        if (eglSurface == EGL14.EGL_NO_SURFACE || filterPanel == null || textureId < 0) {
            return;
        }
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filterPanel.onFilterDraw(textureId);
        EGL14.eglSwapBuffers(display, eglSurface);
    }

    private void releaseEgl() {
        // Returns at once when nothing is set up, so a second call, or a call before prepare, does
        // nothing.
        if (display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        if (filterPanel != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            // The filter's GL resources are freed while its context is still current.
            filterPanel.onFilterRelease();
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
        // Reset to the no-object values so drawFrame and a later releaseEgl see nothing left to
        // use.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Draws the picture on the recording surface: sized, drawn from a texture, released.
     */
    public interface FilterEventListener {
        void onFilterRelease();

        void onFilterDraw(int value);

        void onFilterResize(int width, int height);
    }
}
