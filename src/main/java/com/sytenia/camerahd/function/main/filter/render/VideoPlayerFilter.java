/*
 * Plays a video from sourceUri with a MediaPlayer alongside the GL filter work. prepare, called
 * repeatedly by drawing code, creates and asynchronously prepares a player from idle, starts a
 * prepared or paused one, and re-requests play while one is preparing. The prepared notification
 * becomes a task queued with runOnDraw that decides whether to start playback. Stop and destroy
 * release the player and return to idle, so the next prepare builds a fresh one.
 */
package com.sytenia.camerahd.function.main.filter.render;

import android.media.MediaPlayer;
import android.net.Uri;

import com.sytenia.camerahd.function.main.audiofocus.PlayerCallbackBase;
import com.sytenia.camerahd.function.main.ui.CameraApplication;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class VideoPlayerFilter extends GlFilter {
    protected boolean looping = false;
    boolean playWhenReady = false;
    // 0 = idle, 1 = preparing, 2 = prepared / paused, 3 = playing
    protected int playerState = 0;
    protected MediaPlayer mediaPlayer = null;
    protected Uri sourceUri;
    /**
     * Players created by prepare; a replaced player is released later only if it is still listed
     * here.
     */
    Set<Object> activePlayers = new HashSet();

    final class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public final void onPrepared(MediaPlayer mp) {
            VideoPlayerFilter.this.runOnDraw(new PlaybackStarter(mp));
        }
    }

    final class PlaybackStarter implements Runnable {
        MediaPlayer player;

        PlaybackStarter(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public final void run() {
            // Acts only if this player is still the current one and still preparing; with
            // playWhenReady cleared by a pause it stays at 2, and a later prepare starts it.
            if (this.player == VideoPlayerFilter.this.mediaPlayer && VideoPlayerFilter.this.playWhenReady && 1 == VideoPlayerFilter.this.playerState && VideoPlayerFilter.this.mediaPlayer != null) {
                VideoPlayerFilter.this.mediaPlayer.start();
                VideoPlayerFilter.this.playerState = 3;
            } else if (this.player == VideoPlayerFilter.this.mediaPlayer && 1 == VideoPlayerFilter.this.playerState) {
                VideoPlayerFilter.this.playerState = 2;
            }
            // a player that was replaced while preparing is released here
            if (this.player != VideoPlayerFilter.this.mediaPlayer && VideoPlayerFilter.this.activePlayers.contains(this.player)) {
                this.player.stop();
                this.player.release();
            }
        }
    }

    final class PlayerCallback extends PlayerCallbackBase {
        private VideoPlayerFilter owner;

        PlayerCallback(VideoPlayerFilter owner) {
            this.owner = owner;
        }

        @Override
        public final void pauseOnFocusLoss(boolean hasAudio) {
            if (hasAudio) {
                owner.pausePlayer();
            }
        }
    }

    public VideoPlayerFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public VideoPlayerFilter() {
    }

    protected final void pausePlayer() {
        // Only a playing player is paused, but the request to play is cleared in every state.
        if (!(this.mediaPlayer == null || 3 != this.playerState)) {
            this.mediaPlayer.pause();
            this.playerState = 2;
        }
        this.playWhenReady = false;
    }

    protected final void prepare() {
        if (this.sourceUri != null && !stopped) {
            if (this.playerState == 0) {
                // The player is a PlayerCallback, so its pauseOnFocusLoss(true) pauses this
                // filter. If setDataSource throws, the state stays 0 and the next prepare tries
                // again with a new player.
                this.mediaPlayer = new PlayerCallback(this);
                try {
                    this.mediaPlayer.setDataSource(CameraApplication.getAppContext(), this.sourceUri);
                    this.mediaPlayer.setOnPreparedListener(new PreparedListener());
                    this.activePlayers.add(this.mediaPlayer);
                    this.mediaPlayer.prepareAsync();
                    this.mediaPlayer.setLooping(this.looping);
                    this.playerState = 1;
                    this.playWhenReady = true;
                } catch (IOException e) {
                }
            } else if (2 == this.playerState) {
                // State 2 covers both prepared and paused players, so playback after pausePlayer
                // begins again from the start.
                this.mediaPlayer.start();
                this.mediaPlayer.seekTo(0);
                this.playerState = 3;
            } else if (1 == this.playerState) {
                this.playWhenReady = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void releasePlayer() {
        pausePlayer();
        // After pausePlayer a playing player sits at 2 and is released here; one still preparing
        // is only dropped, and its prepared task releases it once it finds it is no longer
        // current.
        if (!(this.mediaPlayer == null || 2 != this.playerState)) {
            this.mediaPlayer.stop();
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.activePlayers.remove(this.mediaPlayer);
        }
        this.mediaPlayer = null;
        this.playerState = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // playerState stays 3, so onResume knows to restart it and prepare leaves it alone
        // meanwhile.
        if (this.mediaPlayer != null && 3 == this.playerState) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mediaPlayer != null && 3 == this.playerState) {
            this.mediaPlayer.start();
        }
    }
}
