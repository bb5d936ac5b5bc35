package com.sytenia.camerahd.function.main.camera;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Test stand-in for GLSurfaceView's GL thread: a Robolectric shadow that starts no thread but
 * keeps the renderer, the queued events and render requests, and calls the renderer as the GL
 * thread would, on the test's thread: {@link #createSurface} (onSurfaceCreated, then
 * onSurfaceChanged) and {@link #drawFrame} (the queued events in order, then onDrawFrame). GLES
 * calls made there do nothing under Robolectric. Use with
 * {@code @Config(shadows = ShadowGLThread.class)}.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowGLSurfaceView {
    private final List<Runnable> events = new ArrayList<>();
    private GLSurfaceView.Renderer renderer;
    /**
     * The default is continuous, as on GLSurfaceView.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private int renderRequests;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        // This is only counted. Nothing is drawn until drawFrame.
        renderRequests++;
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        // Locked because queueEvent may be called from other threads while the test thread drains
        // the list.
        synchronized (events) {
            events.add(event);
        }
    }

    public GLSurfaceView.Renderer getRenderer() {
        return renderer;
    }

    /**
     * How many renders were asked for since the last drawFrame.
     */
    public int getRenderRequests() {
        return renderRequests;
    }

    public void createSurface(int width, int height) {
        // The GL10 and EGLConfig arguments are null, so the renderer must not use them.
        // setRenderer must have been called first.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    public void drawFrame() {
        List<Runnable> pending;
        synchronized (events) {
            // The list is copied and cleared under the lock and run outside it. Events queued
            // while these run wait for the next drawFrame.
            pending = new ArrayList<>(events);
            events.clear();
        }
        for (Runnable event : pending) {
            event.run();
        }
        // Cleared before onDrawFrame, so requests made during this draw count toward the next
        // frame.
        renderRequests = 0;
        renderer.onDrawFrame(null);
    }
}
