package com.sytenia.camerahd.function.main.recorder;

/**
 * A surface that something outside the GL thread (the video encoder) draws into. The renderer
 * registers one listener with setListener; it is told when such a surface appears and goes.
 */
public abstract class SurfaceSource {
    /**
     * One listener shared by every surface source.
     */
    private static Listener listener;

    public interface Listener {
        void onAttached(SurfaceSource source);

        void onDetached(SurfaceSource source);
    }

    public static synchronized void setListener(Listener newListener) {
        listener = newListener;
    }

    protected final void attach() {
        Listener current;
        synchronized (SurfaceSource.class) {
            // Read under the class lock, but the callback runs outside it so the listener does not
            // hold the lock.
            current = listener;
        }
        if (current != null) {
            current.onAttached(this);
        }
    }

    protected final void detach() {
        Listener current;
        synchronized (SurfaceSource.class) {
            current = listener;
        }
        if (current != null) {
            current.onDetached(this);
        }
    }
}
