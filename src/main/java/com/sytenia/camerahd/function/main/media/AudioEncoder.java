package com.sytenia.camerahd.function.main.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.opengl.EGLContext;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder over the microphone: while recording, a thread reads 16-bit mono PCM at 44.1 kHz
 * from AudioRecord and queues it to the codec; at the stop it queues the end of stream.
 */
public class AudioEncoder extends MediaEncoder {
    private static final String MIME = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int CHUNK = 2048;
    private static final long TIMEOUT_US = 10000;

    /**
     * The renderer's context plays no part in audio; the signature matches VideoEncoder's.
     */
    public AudioEncoder(MediaMuxerWrapper wrapper, EGLContext sharedContext) {
        super(wrapper);
    }

    @Override
    public void prepare() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    public void startRecording() {
        super.startRecording();
        new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "AudioCapture").start();
    }

    private void capture() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK) * 4);
        } catch (RuntimeException e) {
            record = null;
        }
        try {
            // Without a working microphone the track is silence, so the muxer still gets the audio
            // track it waits for and the video is kept.
            boolean silent = record == null || record.getState() != AudioRecord.STATE_INITIALIZED;
            ByteBuffer buffer = ByteBuffer.allocateDirect(CHUNK);
            if (!silent) {
                record.startRecording();
            }
            while (capturing && !stopRequested) {
                buffer.clear();
                int read = silent ? silence() : record.read(buffer, CHUNK);
                if (read > 0) {
                    buffer.position(0).limit(read);
                    queue(buffer, read, 0);
                    frameAvailableSoon();
                }
            }
            if (!silent) {
                record.stop();
            }
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    /**
     * Waits as long as a chunk of sound lasts; the buffer, never written, holds zeros.
     */
    private static int silence() {
        try {
            Thread.sleep(CHUNK * 1000L / (2 * SAMPLE_RATE));
        } catch (InterruptedException ignored) {
        }
        return CHUNK;
    }

    /**
     * Copies length bytes of data (none for the end of stream) into a free input buffer, if one
     * comes within the timeout.
     */
    private void queue(ByteBuffer data, int length, int flags) {
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                if (data != null) {
                    input.put(data);
                }
                codec.queueInputBuffer(index, 0, length, ptsUs(), flags);
            }
        } catch (IllegalStateException ignored) {
            // The codec was stopped while this chunk was on its way.
        }
    }

    @Override
    protected void endInput() {
        queue(null, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }
}
