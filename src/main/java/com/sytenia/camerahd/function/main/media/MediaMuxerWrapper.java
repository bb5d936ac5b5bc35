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
    public final MediaMuxer muxer;
    public int orientation;
    public VideoEncoder videoEncoder;
    public AudioEncoder audioEncoder;
    private int tracks;
    private int ended;
    private boolean started;

    public MediaMuxerWrapper(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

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
            if (started) {
                muxer.stop();
            }
            muxer.release();
            started = false;
        }
    }
}
