package com.sytenia.camerahd.function.main.recorder;

import android.view.Surface;

import com.sytenia.camerahd.function.main.media.VideoEncoder;

/**
 * The video encoder's input surface. The renderer gets it through SurfaceSource's listener, hands
 * its eventSource the GL context and the texture to record, and calls update() after each frame:
 * the recording thread then draws that texture onto the surface and the encoder takes the frame.
 */
public class RecordSurface extends SurfaceSource {
    public final Surface surface;
    public final FilterEventSource eventSource;
    private final VideoEncoder encoder;

    public RecordSurface(Surface surface, int width, int height, boolean mirror, VideoEncoder encoder) {
        this.surface = surface;
        this.encoder = encoder;
        eventSource = new FilterEventSource(width, height, mirror);
        // The thread is started before attach, so the renderer's hand-over finds it running.
        new Thread(eventSource, "RecordSurface").start();
        attach();
    }

    public void update() {
        if (eventSource.draw()) {
            // The encoder drains only for frames that were accepted.
            encoder.frameAvailableSoon();
        }
    }

    public void release() {
        // Detaches first so the renderer stops calling update before the drawing thread ends.
        detach();
        eventSource.release();
    }
}
