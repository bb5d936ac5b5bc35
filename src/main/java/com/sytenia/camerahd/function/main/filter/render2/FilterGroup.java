package com.sytenia.camerahd.function.main.filter.render2;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Filters drawn one after another: each but the last draws into a framebuffer of its own output
 * size, whose texture the next one reads; the last draws into the framebuffer bound when the group
 * is drawn. The list may change from any thread; a filter added later is initialised and sized
 * when it is first drawn, and one taken out is destroyed at the next draw.
 */
public class FilterGroup extends GlFilter {
    /**
     * Guarded by its own lock. Readers take a snapshot, so a draw never sees the list change
     * mid-frame.
     */
    protected final List<GlFilter> filters = new ArrayList<>();
    // Filters that have been initialised on the GL thread; touched only there.
    private final Set<GlFilter> prepared = new HashSet<>();
    private final List<FrameBuffer> frameBuffers = new ArrayList<>();
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    public void addFilter(GlFilter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    public void removeFilter(int index) {
        GlFilter removed;
        synchronized (filters) {
            removed = filters.remove(index);
        }
        // Destroyed on the GL thread at the next draw, since GL objects must be freed there.
        destroyOnDraw(removed);
    }

    public void replaceFilter(GlFilter filter, int index) {
        GlFilter replaced;
        synchronized (filters) {
            replaced = filters.set(index, filter);
        }
        destroyOnDraw(replaced);
    }

    private void destroyOnDraw(final GlFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Only a filter that was initialised is destroyed. One added and removed before
                // any draw is simply dropped.
                if (prepared.remove(filter)) {
                    filter.destroy();
                }
            }
        });
    }

    /**
     * Runs the task on the GL thread before the next draw.
     */
    public void runOnDraw(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(task);
        }
    }

    private List<GlFilter> snapshot() {
        synchronized (filters) {
            return new ArrayList<>(filters);
        }
    }

    @Override
    public void init() {
        // Every filter is marked prepared, so draw does not initialise it again.
        for (GlFilter filter : snapshot()) {
            filter.init();
            prepared.add(filter);
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (GlFilter filter : snapshot()) {
            // Filters added later get the group's size at their first draw instead.
            filter.setSize(width, height);
        }
    }

    @Override
    public void draw(int texId) {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
        List<GlFilter> current = snapshot();
        int[] bound = new int[1];
        // The caller's framebuffer, so the last filter draws back into it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        // With an empty list last is -1 and nothing is drawn.
        int last = current.size() - 1;
        for (int i = 0; i <= last; i++) {
            GlFilter filter = current.get(i);
            // add returns true only the first time, so each filter is initialised and sized once,
            // with the group's size.
            if (prepared.add(filter)) {
                filter.init();
                filter.setSize(outputWidth, outputHeight);
            }
            if (i < last) {
                // Sized to this filter's own output, so a filter with another size gets a matching
                // buffer.
                FrameBuffer buffer = frameBuffer(i, filter.outputWidth, filter.outputHeight);
                buffer.bind();
                filter.draw(texId);
                // The next filter's input is what this one drew.
                texId = buffer.texture;
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
                filter.draw(texId);
            }
        }
    }

    private FrameBuffer frameBuffer(int index, int width, int height) {
        // Grows the list with empty slots so slot index exists. Buffers are reused across frames
        // and remade only when the size changes.
        while (frameBuffers.size() <= index) {
            frameBuffers.add(null);
        }
        FrameBuffer buffer = frameBuffers.get(index);
        if (buffer == null || buffer.width != width || buffer.height != height) {
            if (buffer != null) {
                buffer.destroy();
            }
            buffer = new FrameBuffer().create(width, height);
            frameBuffers.set(index, buffer);
        }
        return buffer;
    }

    @Override
    public void destroy() {
        for (GlFilter filter : snapshot()) {
            filter.destroy();
        }
        // With prepared cleared, the next draw initialises every filter again.
        prepared.clear();
        for (FrameBuffer buffer : frameBuffers) {
            if (buffer != null) {
                buffer.destroy();
            }
        }
        frameBuffers.clear();
    }
}
