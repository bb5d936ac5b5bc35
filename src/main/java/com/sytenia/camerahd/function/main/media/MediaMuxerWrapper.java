package com.sytenia.camerahd.function.main.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One MP4 file fed by a video and an audio encoder. The encoders attach themselves when made; the
 * muxer starts once every attached encoder has added its track and stops when the last one ends.
 */
public class MediaMuxerWrapper {
    private static final long STOP_TIMEOUT_MS = 3000;

    public final MediaMuxer muxer;
    // From the encoders' start until stop().
    public volatile boolean recording;
    public int orientation;
    public VideoEncoder videoEncoder;
    public AudioEncoder audioEncoder;
    /**
     * Number of tracks added; the muxer starts when it reaches encoderCount.
     */
    private int tracks;
    private int ended;
    private boolean started;

    public MediaMuxerWrapper(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Both encoders must be made before either adds a track, or the muxer starts with the first
     * track alone.
     */
    synchronized void attach(MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            videoEncoder = (VideoEncoder) encoder;
        } else if (encoder instanceof AudioEncoder) {
            audioEncoder = (AudioEncoder) encoder;
        }
    }

    private int encoderCount() {
        return (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    /**
     * Adds an encoder's track; the muxer starts (and wakes waiting encoders) with the last one.
     */
    synchronized int addTrack(MediaFormat format) {
        // MediaMuxer takes tracks only before start, so every encoder's track has to come first.
        int track = muxer.addTrack(format);
        tracks++;
        if (tracks == encoderCount()) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return track;
    }

    /**
     * Waits up to timeoutMs for the muxer to start; whether it has.
     */
    synchronized boolean awaitStart(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        // Loops on wakeups, waiting only for the time still left.
        while (!started && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        return started;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that come before the start are dropped.
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    /**
     * An encoder is done; the file is finished when all are.
     */
    synchronized void encoderEnded() {
        ended++;
        if (ended == encoderCount()) {
            // The muxer is stopped only if it started; it is released either way.
            if (started) {
                muxer.stop();
            }
            muxer.release();
            started = false;
        }
    }

    /**
     * Asks the encoders to end; the file is finished once both have.
     */
    public void stop() {
        recording = false;
        // Either encoder may be null.
        for (MediaEncoder encoder : new MediaEncoder[]{videoEncoder, audioEncoder}) {
            if (encoder != null) {
                encoder.stopRecording();
            }
        }
    }

    /**
     * Stops and waits (a few seconds at most) until the encoders have finished the file and
     * released their codecs and the muxer.
     */
    public void release() {
        // Waits on each encoder in turn for up to 3 s, so up to 6 s in all.
        stop();
        for (MediaEncoder encoder : new MediaEncoder[]{videoEncoder, audioEncoder}) {
            if (encoder != null) {
                encoder.awaitStop(STOP_TIMEOUT_MS);
            }
        }
    }
}
