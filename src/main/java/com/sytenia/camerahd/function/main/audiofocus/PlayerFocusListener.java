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
            // Ducking needs no action, so playback continues.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Every requestFocus call that finds focus held notifies all listeners, so every
                // registered player gets started, not only the requester.
                player.start();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                player.pauseOnFocusLoss(player.isPlaying());
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                player.pauseOnFocusLoss(player.isPlaying());
                break;
        }
    }

}
