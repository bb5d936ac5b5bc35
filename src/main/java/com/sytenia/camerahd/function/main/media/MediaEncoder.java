/*
 * Coordinates the callers and the encoder thread through sync. Callers set capturing,
 * stopRequested and requestDrain, and run() sleeps on sync until one of them changes. Each
 * frameAvailableSoon call adds one to requestDrain, and the thread runs one drain per count, so a
 * request that arrives during a drain is not lost. The pause state and the timestamp fields use
 * this object's own monitor instead of sync. The muxer track is added when the codec reports its
 * output format, and samples are dropped until then.
 */
package com.sytenia.camerahd.function.main.media;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder feeding MediaMuxerWrapper. prepare() makes the codec; startRecording()
 * starts a thread that moves encoded output to the muxer each time frameAvailableSoon() is called
 * and, after stopRecording(), ends the stream, drains what is left and releases everything.
 * While paused, output is dropped and the paused time is taken out of the timestamps.
 */
public abstract class MediaEncoder implements Runnable {
    /**
     * Each dequeue waits up to 10 ms. The ending drain therefore gives up after about 50 × 10 ms =
     * 0.5 s without any output.
     */
    private static final long TIMEOUT_US = 10000;
    // After the end of stream is asked for, the codec gets this many empty polls to deliver it.
    private static final int END_POLLS = 50;

    protected final MediaMuxerWrapper wrapper;
    protected MediaCodec codec;
    protected final Object sync = new Object();
    protected volatile boolean capturing;
    protected volatile boolean stopRequested;
    /**
     * The number of pending drain requests, guarded by sync.
     */
    private int requestDrain;
    /**
     * Stays -1 until the codec reports its output format; no samples are written before that.
     */
    private int track = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private Thread thread;
    private volatile boolean paused;
    private long pauseStartUs;
    private long pausedUs;
    private long lastPtsUs;

    MediaEncoder(MediaMuxerWrapper wrapper) {
        this.wrapper = wrapper;
        // The encoder registers itself with the wrapper as soon as it is constructed.
        wrapper.attach(this);
    }

    public abstract void prepare() throws IOException;

    /**
     * Ends the input: the codec is to give its end of stream.
     */
    protected abstract void endInput();

    public void startRecording() {
        synchronized (sync) {
            capturing = true;
            // Also marks the shared wrapper as recording.
            wrapper.recording = true;
            thread = new Thread(this, getClass().getSimpleName());
            thread.start();
        }
    }

    public void stopRecording() {
        synchronized (sync) {
            // A second stop, or a stop before start, does nothing.
            if (!capturing || stopRequested) {
                return;
            }
            stopRequested = true;
            sync.notifyAll();
        }
    }

    /**
     * Waits up to timeoutMs for the encoder thread to finish after stopRecording.
     */
    public void awaitStop(long timeoutMs) {
        Thread running;
        synchronized (sync) {
            running = thread;
        }
        if (running != null) {
            try {
                // Returns after timeoutMs even if the thread is still draining. An interrupt is
                // swallowed and the method returns early.
                running.join(timeoutMs);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            // Repeated pause calls keep the first start time.
            pauseStartUs = System.nanoTime() / 1000;
        }
    }

    public synchronized void resume() {
        if (paused) {
            // Adds this pause's length to the running total. For example, pausing at 5,000,000 µs
            // and resuming at 7,000,000 µs adds 2,000,000 µs.
            pausedUs += System.nanoTime() / 1000 - pauseStartUs;
            paused = false;
        }
    }

    /**
     * New input is on its way: the thread drains the codec once more.
     */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!capturing || stopRequested) {
                return false;
            }
            // Requests are counted rather than flagged, so two requests that arrive during one
            // drain lead to two more drains.
            requestDrain++;
            sync.notifyAll();
            return true;
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (sync) {
                if (stopRequested) {
                    break;
                }
                // wait releases sync. After waking, the loop checks stopRequested again before it
                // drains.
                if (requestDrain == 0) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        // An interrupt leaves the loop the same way a stop does, and the stream is
                        // still finished below.
                        break;
                    }
                    continue;
                }
                requestDrain--;
            }
            // The drain runs outside sync, so callers are not blocked while output is being moved.
            drain(false);
        }
        // The order matters. First the output still queued is moved, then the end of input is
        // signalled, then the drain waits for the end of stream. Only after that is the codec
        // released.
        drain(false);
        endInput();
        drain(true);
        release();
    }

    /**
     * Moves the codec's output to the muxer: until no more is ready, or (ending) until the end of
     * stream comes or END_POLLS empty polls have passed.
     */
    private void drain(boolean ending) {
        int empty = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!ending || ++empty > END_POLLS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change adds the track and then calls wrapper.awaitStart with 1000,
                // before any sample is written.
                track = wrapper.addTrack(codec.getOutputFormat());
                wrapper.awaitStart(1000);
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Config buffers carry codec setup rather than frames, so they are never written
                // as samples. Empty buffers and output that arrives while paused are also dropped,
                // but every buffer is still released.
                if (!config && info.size > 0 && track >= 0 && !paused && data != null) {
                    // The codec's own timestamp is replaced with the pause-adjusted clock.
                    info.presentationTimeUs = ptsUs();
                    wrapper.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream flag is checked after the release, so the buffer is always
                // returned to the codec.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
                // Any output resets the count of empty polls.
                empty = 0;
            }
        }
    }

    /**
     * Recording time in microseconds, less the paused time, never going back.
     */
    protected synchronized long ptsUs() {
        // While paused, the time stays fixed at the pause start. For example, with pausedUs at
        // 2,000,000 and the clock at 10,000,000, the result is 8,000,000. The max keeps a later
        // call from returning less than an earlier one.
        long pts = (paused ? pauseStartUs : System.nanoTime() / 1000) - pausedUs;
        lastPtsUs = Math.max(lastPtsUs, pts);
        return lastPtsUs;
    }

    protected void release() {
        capturing = false;
        try {
            // IllegalStateException from stop is ignored, so release and encoderEnded still run.
            codec.stop();
        } catch (IllegalStateException ignored) {
        }
        codec.release();
        wrapper.encoderEnded();
    }
}
