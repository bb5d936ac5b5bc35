package com.sytenia.camerahd.function.main.recorder;

import com.sytenia.camerahd.function.main.media.MediaEncoder;

/**
 * The two encoders of one recording (video first, audio second; either may be null), paused,
 * resumed and stopped together.
 */
public class VideoRecorderPair {
    private static final long STOP_TIMEOUT_MS = 3000;

    public final MediaEncoder primaryRecorder;
    public final MediaEncoder secondaryRecorder;

    public VideoRecorderPair(MediaEncoder primaryRecorder, MediaEncoder secondaryRecorder) {
        this.primaryRecorder = primaryRecorder;
        this.secondaryRecorder = secondaryRecorder;
    }

    /**
     * Stops both and waits until the file is finished (at most a few seconds).
     */
    public void stop() {
        MediaEncoder[] encoders = {primaryRecorder, secondaryRecorder};
        for (MediaEncoder encoder : encoders) {
            if (encoder != null) {
                encoder.stopRecording();
            }
        }
        for (MediaEncoder encoder : encoders) {
            if (encoder != null) {
                encoder.awaitStop(STOP_TIMEOUT_MS);
            }
        }
    }
}
