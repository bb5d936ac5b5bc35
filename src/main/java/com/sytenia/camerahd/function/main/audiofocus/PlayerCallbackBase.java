/*
 * A MediaPlayer that starts only while the shared manager reports a gain. Otherwise it requests
 * focus and waits for PlayerFocusListener to restart it. Each instance registers its own listener
 * when built and removes it on release.
 */
package com.sytenia.camerahd.function.main.audiofocus;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sytenia.camerahd.function.main.audiofocus.AudioFocusManager.FocusListener;

/**
 * 音频播放的逻辑.
 *
 */
public class PlayerCallbackBase extends MediaPlayer {

    private FocusListener listener;
    private AudioFocusManager focusManager;
    // Set while the player waits for focus to play: it asked without focus, or a loss paused it.
    boolean startOnGain;

    public PlayerCallbackBase() {
        super();
        listener = new PlayerFocusListener(this);
        focusManager = AudioFocusManager.getInstance()
                .addListener(listener);
    }

    @Override
    public void release() {
        focusManager.removeListener(listener);
        super.release();
    }

    @Override
    public void start() {
        boolean hasFocus = focusManager.focusState == AudioManager.AUDIOFOCUS_GAIN;
        // With focus, startOnGain is cleared, so a later gain does not restart this player.
        startOnGain = !hasFocus;
        if (hasFocus) {
            super.start();
        } else {
            // When focus is granted, requestFocus notifies this player's listener synchronously.
            // The listener sees startOnGain and calls start() again, which now takes the
            // super.start() path.
            focusManager.requestFocus();
        }
    }

    protected void pauseOnFocusLoss(boolean playing) {
        if (playing) {
            startOnGain = true;
            pause();
        }
    }
}
