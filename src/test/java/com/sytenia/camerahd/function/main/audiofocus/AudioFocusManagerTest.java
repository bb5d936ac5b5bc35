/*
 * Tests AudioFocusManager under Robolectric by steering the shadow AudioManager. Each focus
 * request is granted or refused by the shadow's next response. Focus changes are simulated by
 * taking the listener the manager registered with the system from the last recorded request and
 * calling it directly. Checks read the manager's focusState, the states its own listeners receive,
 * and whether players built on PlayerCallbackBase are playing.
 */
package com.sytenia.camerahd.function.main.audiofocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {

    // The manager keeps the context it found first (AudioContextHolder), which outlives one
    // test's application; its AudioManager is the one that context hands out.
    private static ShadowAudioManager audioOf(AudioFocusManager manager) {
        // The manager argument is not used: the shadow always comes from the holder's context,
        // because that is the AudioManager the manager's requests reach.
        return shadowOf((AudioManager) AudioContextHolder.instance.context.getSystemService(Context.AUDIO_SERVICE));
    }

    @Test
    public void requestsFocusThenGivesItUpOnAPermanentLoss() {
        // Collects every focus state handed to the manager's listener, in order, so the end of the
        // test can check both the sequence and the count.
        final List<Integer> seen = new ArrayList<>();
        AudioFocusManager.FocusListener listener = new AudioFocusManager.FocusListener() {
            @Override
            public void onFocusChange(int focusState) {
                seen.add(focusState);
            }
        };
        AudioFocusManager manager = new AudioFocusManager().addListener(listener);
        ShadowAudioManager shadow = audioOf(manager);

        // With the shadow granting, requestFocus should move focusState to AUDIOFOCUS_GAIN and
        // tell the listener GAIN, the first entry in seen.
        shadow.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        manager.requestFocus();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, manager.focusState);
        // The recorded request holds the system-side listener the manager registered and the
        // stream it asked for.
        ShadowAudioManager.AudioFocusRequest request = shadow.getLastAudioFocusRequest();
        assertNotNull(request);
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);

        // A permanent loss delivered through that listener makes the manager record LOSS and
        // abandon focus with the same listener, as the next two asserts show.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(AudioManager.AUDIOFOCUS_LOSS, manager.focusState);
        assertEquals(request.listener, shadow.getLastAbandonedAudioFocusListener());

        // Once the listener is removed, this second request reaches nobody, so seen stays at
        // exactly GAIN then LOSS.
        manager.removeListener(listener);
        manager.requestFocus();
        assertEquals(2, seen.size());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, (int) seen.get(0));
        assertEquals(AudioManager.AUDIOFOCUS_LOSS, (int) seen.get(1));
    }

    @Test
    public void aRefusedRequestIsNotTakenAsFocusAndIsAskedAgain() {
        AudioFocusManager manager = new AudioFocusManager();
        ShadowAudioManager shadow = audioOf(manager);

        shadow.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        manager.requestFocus();
        // A refused request leaves focusState at the raw AUDIOFOCUS_REQUEST_FAILED result, so the
        // manager does not take the focus as held.
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_FAILED, manager.focusState);

        shadow.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // Because the failure was not taken as focus, the manager asks again instead of skipping,
        // and the grant sets GAIN.
        manager.requestFocus();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, manager.focusState);
    }

    @Test
    public void aGainStartsOnlyThePlayerThatAskedOrThatALossPaused() throws Exception {
        // Registers a 10-second clip for the data source "clip", so that setDataSource and prepare
        // succeed under ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        PlayerCallbackBase asking = new PlayerCallbackBase();
        PlayerCallbackBase idle = new PlayerCallbackBase();
        for (PlayerCallbackBase player : new PlayerCallbackBase[]{asking, idle}) {
            player.setDataSource("clip");
            player.prepare();
        }
        AudioFocusManager manager = AudioFocusManager.getInstance();
        // Starting from a transient loss, the start below has to go through a focus request, which
        // the shadow grants.
        manager.focusState = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
        ShadowAudioManager shadow = audioOf(manager);
        shadow.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        asking.start();
        assertTrue(asking.isPlaying());
        // The second player was prepared but never started; a grant must not start it.
        assertFalse(idle.isPlaying());

        // Another app takes the focus for a while, then gives it back.
        AudioManager.OnAudioFocusChangeListener system = shadow.getLastAudioFocusRequest().listener;
        // A transient loss pauses the playing player. The following gain resumes only that player.
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(asking.isPlaying());
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(asking.isPlaying());
        assertFalse(idle.isPlaying());
        asking.release();
        idle.release();
    }
}
