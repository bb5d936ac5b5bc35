/*
 * Maps focus codes onto one player. A gain restarts the player when startOnGain is set. A
 * transient or permanent loss pauses it if it is playing and sets startOnGain, so the next gain
 * resumes it. Ducking leaves the player unchanged.
 */
package com.sytenia.camerahd.function.main.audiofocus;

import android.media.AudioManager;

import com.sytenia.camerahd.function.main.audiofocus.AudioFocusManager.FocusListener;

/**
 * 音频播放的焦点变化事件的监听.
 *
 */
public final class PlayerFocusListener implements FocusListener {
    private PlayerCallbackBase player;

    PlayerFocusListener(PlayerCallbackBase player) {
        this.player = player;
    }

    @Override
    public void onFocusChange(int focusState) {
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Every registered player hears a gain; only the one that asked to play, or that a
                // loss paused, starts.
                if (player.startOnGain) {
                    player.start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // pauseOnFocusLoss sets startOnGain only when the player was playing, so a stopped
                // player stays stopped on the next gain.
                player.pauseOnFocusLoss(player.isPlaying());
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                player.pauseOnFocusLoss(player.isPlaying());
                break;
        }
    }

}
