/*
 * Keeps one process-wide audio focus state and passes each change to the registered FocusListener
 * objects. requestFocus asks the AudioManager for music-stream focus only when the cached state is
 * not already a gain, then notifies every listener. The system later calls the inner
 * FocusChangeListener, which records the new code, abandons focus on a permanent loss and notifies
 * again. Listeners are notified from a copy taken under the manager's lock, so a callback may add
 * or remove listeners.
 */
package com.sytenia.camerahd.function.main.audiofocus;

import android.content.Context;
import android.media.AudioManager;

import com.sytenia.camerahd.function.main.ui.CameraApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 音频焦点的管理.
 *
 */
public final class AudioFocusManager {
    private static String TAG = "AudioFocusRequest";
    private static final AudioFocusManager sInstance = new AudioFocusManager();
    private AudioManager audioManager;
    private Set<FocusListener> listeners;
    /**
     * Starts as a transient loss so that the first start() on any player goes through requestFocus
     * instead of playing at once.
     */
    int focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;

    public interface FocusListener {
        void onFocusChange(int focusState);
    }

    public AudioFocusManager() {
        listeners = new HashSet<>();
        try {
            Context context = null;
            if (AudioContextHolder.instance != null) {
                context = AudioContextHolder.instance.context;
            } else {
                AudioContextHolder.instance = new AudioContextHolder();
                AudioContextHolder.instance.context = CameraApplication.getAppContext();
                context = AudioContextHolder.instance.context;
            }
            // If the holder exists but its context is null, this line throws and the catch falls
            // back to the application context.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            audioManager = (AudioManager) CameraApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static AudioFocusManager getInstance() {
        return sInstance;
    }

    // 通知监听者
    private void notifyListeners() {
        Set<FocusListener> listenersCopy;
        synchronized (this) {
            listenersCopy = new HashSet<>(listeners);
        }
        for (FocusListener listener : listenersCopy) {
            listener.onFocusChange(focusState);
        }
    }

    private AudioManager.OnAudioFocusChangeListener focusListener = new FocusChangeListener(this);

    public synchronized final AudioFocusManager requestFocus() {
        if (focusState != AudioManager.AUDIOFOCUS_GAIN) {
            // Stores the request result code directly: a grant is 1, the same value as
            // AUDIOFOCUS_GAIN, so later checks see a gain; a failed request stores 0.
            focusState = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        notifyListeners();
        return this;
    }

    public synchronized final AudioFocusManager addListener(FocusListener listener) {
        listeners.add(listener);
        return this;
    }

    public synchronized final AudioFocusManager removeListener(FocusListener listener) {
        listeners.remove(listener);
        return this;
    }

    final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        private AudioFocusManager outer;

        FocusChangeListener(AudioFocusManager outer) {
            this.outer = outer;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                audioManager.abandonAudioFocus(this);
            }
            outer.focusState = focusChange;

            outer.notifyListeners();
        }

    }

}
