package com.sytenia.camerahd.function.main.recorder;

import com.sytenia.camerahd.function.main.media.MediaEncoder;
import com.sytenia.camerahd.function.main.media.MediaMuxerWrapper;

/**
 * The two encoders of one recording (video first, audio second; either may be null), paused and
 * resumed together, and stopped together with the file finished.
 */
public class VideoRecorderPair {
    public final MediaEncoder primaryRecorder;
    public final MediaEncoder secondaryRecorder;
    private final MediaMuxerWrapper wrapper;

    public VideoRecorderPair(MediaMuxerWrapper wrapper) {
        this.wrapper = wrapper;
        // The encoders are read once, so both have to be made before this pair; one made later
        // stays null here.
        primaryRecorder = wrapper.videoEncoder;
        secondaryRecorder = wrapper.audioEncoder;
    }

    /**
     * Stops both and waits until the file is finished (a few seconds at most).
     */
    public void stop() {
        // Blocks the caller for up to 3 s per encoder.
        wrapper.release();
    }
}
