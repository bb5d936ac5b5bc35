/*
 * Plays a recorded video file named in the launching intent through an ExoPlayer drawn on a
 * SurfaceView. The screen offers play/pause, looping, seeking, six fixed playback speeds, an info
 * dialog filled from the MediaStore video table, and capture of the current frame as a JPEG. The
 * click listeners, the player state callback and the lifecycle methods share the flags playing,
 * inSnapshot and looping. inSnapshot marks that playback ended without looping. A Handler message
 * loop keeps the position label and seek bar in step with the player. A captured frame is shown in
 * a dialog and written to disk and MediaStore 200 ms after the dialog opens; the file is deleted
 * again unless the dialog's save or share button is used.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.packagecheck.AppState;
import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.editimage.utils.MediaScanner;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own SurfaceHolder callback, so the player only gets a video surface once the
 * SurfaceView's surface exists. It is also the player's event listener, so end-of-playback and
 * error handling run here on the main thread.
 */
public class RecordVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    /**
     * displayName, dateTaken, fileSize, duration and mediaPath are filled only by the info
     * button's MediaStore scan. They keep their previous values, or null and 0, when no row
     * matches the file.
     */
    String displayName;
    String dateTaken;
    String fileSize;
    long duration;
    String mediaPath;
    /**
     * Formats the MediaStore datetaken millisecond value in the info dialog as a full date and
     * time.
     */
    SimpleDateFormat dateFormat;
    /**
     * Uses the "mm:ss" pattern for the position label, the duration label and the info dialog's
     * duration, all of which are millisecond counts wrapped in a Date.
     */
    SimpleDateFormat timeFormat;
    private Uri mediaUri;
    private FrameLayout videoFrame;
    private SurfaceView surfaceView;
    SimpleExoPlayer player;
    private ImageView cancelButton;
    private ImageView infoButton;
    ImageView playButton;
    ImageView loopButton;
    private ImageView shootButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    TextView speed05Label;
    TextView speed075Label;
    TextView speed1Label;
    TextView speed125Label;
    TextView speed15Label;
    TextView speed2Label;
    /**
     * Read only when the player reports STATE_ENDED. Toggling it while playing does not touch the
     * player itself.
     */
    boolean looping;
    /**
     * Tracks whether the user wants playback running. It starts true because surfaceCreated and
     * onResume start playback without asking.
     */
    boolean playing = true;
    // Set once playback has reached the end without looping
    boolean inSnapshot;
    /**
     * Width and height come from the first decoded frame, not from MediaStore. They size the video
     * frame in onCreate and fill the info dialog.
     */
    float videoWidth;
    float videoHeight;
    /**
     * The same string is used as a file path for MediaMetadataRetriever and File, and is parsed as
     * a Uri for the player.
     */
    String mediaFilePath;
    /**
     * Builds capture file names of the form IMG_yyyyMMdd_HHmmss.jpg. Two captures within the same
     * second get the same name, and the later write replaces the earlier file.
     */
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Holds the path of the most recent captured JPEG. It is set by the delayed save task and is
     * read by the dialog's delete, save, share and dismiss handlers.
     */
    String savedShotPath;
    /**
     * Lets a dialog button tell the dismiss listener not to delete the saved capture. The listener
     * resets it to false, so each dialog starts with deletion enabled.
     */
    boolean skipDelete = false;
    /**
     * Runs a self-repeating message-0 loop that copies the player position into the label and seek
     * bar. The loop starts on STATE_READY and is stopped by removeMessages(0) at STATE_ENDED or in
     * onDestroy. It stops by itself once player is null.
     */
    private Handler progressHandler = new Handler() {
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && RecordVideoActivity.this.player != null) {
                long position = RecordVideoActivity.this.player.getCurrentPosition();
                RecordVideoActivity.this.positionText.setText(RecordVideoActivity.this.timeFormat.format(new Date(position)));
                // The seek bar works in milliseconds, matching setMax(duration) in the ready
                // callback. The long position is narrowed to int here.
                RecordVideoActivity.this.seekBar.setProgress((int) position);
                // Clears any pending tick before queuing the next one, so at most one message 0
                // stays queued. This holds even when STATE_READY queues an extra start.
                RecordVideoActivity.this.progressHandler.removeMessages(0);
                RecordVideoActivity.this.progressHandler.sendEmptyMessageDelayed(0, 1);
            }
        }
    };

    /**
     * Every setup step sits in one try block. Any exception, for example a file with no decodable
     * frame, ends in finish() rather than a half-built screen.
     */
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video);
            this.mediaFilePath = getIntent().getStringExtra("saved_media_file");
            this.mediaUri = Uri.parse(this.mediaFilePath);
            this.videoFrame = (FrameLayout) findViewById(R.id.video_frame);
            this.surfaceView = (SurfaceView) findViewById(R.id.surface_view);
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            this.timeFormat = new SimpleDateFormat("mm:ss");
            this.cancelButton = (ImageView) findViewById(R.id.btn_cancel);
            this.infoButton = (ImageView) findViewById(R.id.btn_info);
            this.playButton = (ImageView) findViewById(R.id.btn_play);
            this.loopButton = (ImageView) findViewById(R.id.btn_loop);
            this.shootButton = (ImageView) findViewById(R.id.btn_shoot);
            this.seekBar = (SeekBar) findViewById(R.id.video_sb);
            this.positionText = (TextView) findViewById(R.id.video_position_text);
            this.durationText = (TextView) findViewById(R.id.video_duration_text);
            this.speed05Label = (TextView) findViewById(R.id.speed_0_5);
            this.speed075Label = (TextView) findViewById(R.id.speed_0_75);
            this.speed1Label = (TextView) findViewById(R.id.speed_1);
            this.speed125Label = (TextView) findViewById(R.id.speed_1_25);
            this.speed15Label = (TextView) findViewById(R.id.speed_1_5);
            this.speed2Label = (TextView) findViewById(R.id.speed_2);
            // Decodes one representative frame only to learn the video's pixel size. The bitmap is
            // not shown.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaFilePath);

            Bitmap bitmap = retriever.getFrameAtTime();
            this.videoWidth = bitmap.getWidth() * 1.0f;
            this.videoHeight = bitmap.getHeight() * 1.0f;
            // Keeps the video's aspect ratio at full screen width. For example, a 1920×1080 frame
            // gives 1080/1920 = 0.5625, and on a 1080 px wide screen the frame height becomes
            // round(607.5) = 608 px.
            float whRatio = this.videoHeight / this.videoWidth;
            RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) this.videoFrame.getLayoutParams();
            fp.width = ScreenUtil.getScreenWidth();
            fp.height = Math.round(((float) ScreenUtil.getScreenWidth()) * whRatio);
            this.videoFrame.setLayoutParams(fp);
            // Playback is attached to the surface and started in surfaceCreated, so the player
            // below is only prepared here, not told to play.
            this.surfaceView.getHolder().addCallback(this);
            // The player is prepared before any surface exists. Adding the listener lets
            // onPlaybackStateChanged drive the seek bar and the end-of-video handling.
            this.player = new SimpleExoPlayer.Builder(this).build();
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()))).createMediaSource(this.mediaUri);
            this.player.prepare(mediaSource);
            this.player.addListener(this);
            // Closes the screen with the activity_out exit animation and no enter animation. The
            // back key in onKeyDown does the same.
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    RecordVideoActivity.this.finish();
                    RecordVideoActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            });
            // Scans every row of the external video table and keeps the fields of the row whose
            // _data equals this file's path. If several rows match, the last one wins. Any
            // exception inside, including a missing column, is swallowed and no dialog appears.
            this.infoButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        String[] projection = new String[]{"_id", "_display_name", "_data", "_size", "width", "height", "duration", "datetaken"};
                        Cursor cursor = RecordVideoActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        File f = new File(RecordVideoActivity.this.mediaFilePath);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(f.getPath())) {
                                    RecordVideoActivity.this.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                                    RecordVideoActivity.this.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
                                    RecordVideoActivity.this.fileSize = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                                    RecordVideoActivity.this.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                                    RecordVideoActivity.this.mediaPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                }
                            }
                            cursor.close();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(RecordVideoActivity.this);
                        View inflate = View.inflate(RecordVideoActivity.this, R.layout.dialog_detail, null);
                        builder.setView(inflate);
                        TextView name = (TextView) inflate.findViewById(R.id.title);
                        // The shared detail layout has an address row that does not apply to
                        // videos, so it is hidden. The duration row, which is off for images, is
                        // shown.
                        inflate.findViewById(R.id.address).setVisibility(View.GONE);
                        TextView time = (TextView) inflate.findViewById(R.id.time);
                        TextView width = (TextView) inflate.findViewById(R.id.width);
                        TextView height = (TextView) inflate.findViewById(R.id.height);
                        TextView duration = (TextView) inflate.findViewById(R.id.duration);
                        duration.setVisibility(View.VISIBLE);
                        TextView size = (TextView) inflate.findViewById(R.id.size);
                        TextView path = (TextView) inflate.findViewById(R.id.path);
                        LinearLayout ok = (LinearLayout) inflate.findViewById(R.id.ok);
                        // Strips the extension when there is one. For example, "clip.mp4" becomes
                        // "clip" and "a.b.mp4" becomes "a.b". A null name is left as is and shows
                        // as "null".
                        if (!(RecordVideoActivity.this.displayName == null || !RecordVideoActivity.this.displayName.contains("."))) {
                            RecordVideoActivity.this.displayName = RecordVideoActivity.this.displayName.substring(0, RecordVideoActivity.this.displayName.lastIndexOf("."));
                        }
                        name.setText(RecordVideoActivity.this.getResources().getString(R.string.image_title) + ": " + RecordVideoActivity.this.displayName);
                        try {
                            // Long.valueOf throws on a null or non-numeric dateTaken, for example
                            // when no MediaStore row matched. The catch then shows "failure" in
                            // place of a date.
                            time.setText(RecordVideoActivity.this.getResources().getString(R.string.image_time) + ": " + RecordVideoActivity.this.dateFormat.format(Long.valueOf(RecordVideoActivity.this.dateTaken)));
                        } catch (Exception e) {
                            time.setText(RecordVideoActivity.this.getResources().getString(R.string.image_time) + ": failure");
                        }
                        width.setText(RecordVideoActivity.this.getResources().getString(R.string.image_width) + ": " + Math.round(RecordVideoActivity.this.videoWidth));
                        height.setText(RecordVideoActivity.this.getResources().getString(R.string.image_height) + ": " + Math.round(RecordVideoActivity.this.videoHeight));
                        // The duration here is the MediaStore value, not the player's. It stays 0,
                        // shown as 00:00, when no row matched.
                        duration.setText(RecordVideoActivity.this.getResources().getString(R.string.video_duration) + ": " + RecordVideoActivity.this.timeFormat.format(new Date(RecordVideoActivity.this.duration)));
                        // Integer division truncates at each step. For example, 5,242,880 bytes is
                        // 5120 KB, which is over 1024, so it shows "5 MB". 512,000 bytes shows
                        // "500 KB". Exactly 1,048,576 bytes is 1024 KB, which is not over 1024, so
                        // it shows "1024 KB".
                        if (RecordVideoActivity.this.fileSize != null) {
                            if (Long.parseLong(RecordVideoActivity.this.fileSize) / 1024 > 1024) {
                                size.setText(RecordVideoActivity.this.getResources().getString(R.string.image_size) + ": " + ((Long.parseLong(RecordVideoActivity.this.fileSize) / 1024) / 1024) + " MB");
                            } else {
                                size.setText(RecordVideoActivity.this.getResources().getString(R.string.image_size) + ": " + (Long.parseLong(RecordVideoActivity.this.fileSize) / 1024) + " KB");
                            }
                        } else {
                            size.setText(RecordVideoActivity.this.getResources().getString(R.string.image_size) + ": failure");
                        }
                        path.setText(RecordVideoActivity.this.getResources().getString(R.string.image_path) + ": " + RecordVideoActivity.this.mediaPath);
                        final Dialog dialog = builder.create();
                        ok.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // The back key closes the dialog, but a touch outside it does not.
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } catch (Exception e2) {
                    }
                }
            });
            // Handles three states. After playback has ended, it restarts from 0. Otherwise it
            // toggles between pause and play. The video_play icon is set while playing and
            // video_pause while paused, matching the icons set elsewhere.
            this.playButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.inSnapshot) {
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.playing = true;
                        if (RecordVideoActivity.this.player != null) {
                            RecordVideoActivity.this.player.seekTo(0L);
                            RecordVideoActivity.this.player.setPlayWhenReady(true);
                        }
                        if (RecordVideoActivity.this.playButton != null) {
                            RecordVideoActivity.this.playButton.setImageResource(R.drawable.video_play);
                            return;
                        }
                        return;
                    } else if (RecordVideoActivity.this.playing) {
                        RecordVideoActivity.this.playing = false;
                        if (RecordVideoActivity.this.player != null) {
                            RecordVideoActivity.this.player.setPlayWhenReady(false);
                        }
                        if (RecordVideoActivity.this.playButton != null) {
                            RecordVideoActivity.this.playButton.setImageResource(R.drawable.video_pause);
                        }
                    } else {
                        RecordVideoActivity.this.playing = true;
                        if (RecordVideoActivity.this.player != null) {
                            RecordVideoActivity.this.player.setPlayWhenReady(true);
                        }
                        if (RecordVideoActivity.this.playButton != null) {
                            RecordVideoActivity.this.playButton.setImageResource(R.drawable.video_play);
                        }
                    }
                }
            });
            // Only flips the flag and its icon. The new value takes effect the next time playback
            // reaches STATE_ENDED.
            this.loopButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.looping) {
                        RecordVideoActivity.this.looping = false;
                        RecordVideoActivity.this.loopButton.setImageResource(R.drawable.ic_video_loop);
                        return;
                    }
                    RecordVideoActivity.this.looping = true;
                    RecordVideoActivity.this.loopButton.setImageResource(R.drawable.ic_video_loop_select);
                }
            });
            // After the end of playback, the reported position may not equal the duration, so the
            // last frame is requested at getDuration(). Otherwise the frame at the current
            // position is taken.
            this.shootButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        if (RecordVideoActivity.this.inSnapshot) {
                            RecordVideoActivity.this.captureFrame(RecordVideoActivity.this.mediaFilePath, RecordVideoActivity.this.player.getDuration());
                        } else {
                            RecordVideoActivity.this.captureFrame(RecordVideoActivity.this.mediaFilePath, RecordVideoActivity.this.player.getCurrentPosition());
                        }
                    }
                }
            });
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek. Programmatic setProgress calls from the progress loop
                    // report fromUser false and so never feed back into seekTo.
                    if (fromUser && RecordVideoActivity.this.player != null) {
                        RecordVideoActivity.this.player.seekTo((long) progress);
                        // Any user seek resumes playback and leaves the ended state, even if
                        // playback was paused before.
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        if (RecordVideoActivity.this.playButton != null) {
                            RecordVideoActivity.this.playButton.setImageResource(R.drawable.video_play);
                        }
                    }
                }

                public final void onStartTrackingTouch(SeekBar seekBar) {
                }

                public final void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Each speed label sets its rate, restarts the video from 0 and resumes it. The
            // label's own text is colored with the highlight value -542923 and the other five are
            // set to white, so exactly one speed appears selected. Later labels repeat this with
            // rates 0.75, 1, 1.25, 1.5 and 2.
            this.speed05Label.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        PlaybackParameters playbackParameters = new PlaybackParameters(0.5f);
                        RecordVideoActivity.this.player.setPlaybackParameters(playbackParameters);
                        RecordVideoActivity.this.player.seekTo(0L);
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.speed05Label.setTextColor(-542923);
                        RecordVideoActivity.this.speed075Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed1Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed125Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed15Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed2Label.setTextColor(Color.WHITE);
                    }
                }
            });
            this.speed075Label.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        PlaybackParameters playbackParameters = new PlaybackParameters(0.75f);
                        RecordVideoActivity.this.player.setPlaybackParameters(playbackParameters);
                        RecordVideoActivity.this.player.seekTo(0L);
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.speed05Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed075Label.setTextColor(-542923);
                        RecordVideoActivity.this.speed1Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed125Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed15Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed2Label.setTextColor(Color.WHITE);
                    }
                }
            });
            this.speed1Label.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        PlaybackParameters playbackParameters = new PlaybackParameters(1.0f);
                        RecordVideoActivity.this.player.setPlaybackParameters(playbackParameters);
                        RecordVideoActivity.this.player.seekTo(0L);
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.speed05Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed075Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed1Label.setTextColor(-542923);
                        RecordVideoActivity.this.speed125Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed15Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed2Label.setTextColor(Color.WHITE);
                    }
                }
            });
            this.speed125Label.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        PlaybackParameters playbackParameters = new PlaybackParameters(1.25f);
                        RecordVideoActivity.this.player.setPlaybackParameters(playbackParameters);
                        RecordVideoActivity.this.player.seekTo(0L);
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.speed05Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed075Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed1Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed125Label.setTextColor(-542923);
                        RecordVideoActivity.this.speed15Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed2Label.setTextColor(Color.WHITE);
                    }
                }
            });
            this.speed15Label.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        PlaybackParameters playbackParameters = new PlaybackParameters(1.5f);
                        RecordVideoActivity.this.player.setPlaybackParameters(playbackParameters);
                        RecordVideoActivity.this.player.seekTo(0L);
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.speed05Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed075Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed1Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed125Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed15Label.setTextColor(-542923);
                        RecordVideoActivity.this.speed2Label.setTextColor(Color.WHITE);
                    }
                }
            });
            this.speed2Label.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    if (RecordVideoActivity.this.player != null) {
                        PlaybackParameters playbackParameters = new PlaybackParameters(2.0f);
                        RecordVideoActivity.this.player.setPlaybackParameters(playbackParameters);
                        RecordVideoActivity.this.player.seekTo(0L);
                        RecordVideoActivity.this.player.setPlayWhenReady(true);
                        RecordVideoActivity.this.playing = true;
                        RecordVideoActivity.this.inSnapshot = false;
                        RecordVideoActivity.this.speed05Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed075Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed1Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed125Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed15Label.setTextColor(Color.WHITE);
                        RecordVideoActivity.this.speed2Label.setTextColor(-542923);
                    }
                }
            });
            // Clears the window background drawable, so the layout alone paints the screen.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Attaches the now-existing surface, then starts from 0 and plays. This also runs when the
     * surface is recreated after the activity returns to view, so playback restarts from the
     * beginning.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.player != null) {
            this.player.setVideoSurface(holder.getSurface());
            this.player.seekTo(0L);
            this.player.setPlayWhenReady(true);
            this.positionText.setText(this.timeFormat.format(new Date(0)));
        }
    }

    /**
     * The surface keeps the size set on the video frame in onCreate, so size changes need no
     * handling.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The player is not detached here. It is released in onDestroy or replaced in onRestart.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Releases and nulls the player. Every later handler checks for null, so the controls do
     * nothing until onRestart builds a new player.
     */
    @Override
    public final void onPlayerError(ExoPlaybackException e) {
        releasePlayer();
        ToastUtil.makeText(this, "error").show();
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                return;
            // READY can fire again after each seek or rebuffer, so the labels, the seek bar
            // maximum and the loop start are refreshed each time.
            case Player.STATE_READY:
                if (this.player != null) {
                    long duration = this.player.getDuration();
                    long currentPosition = this.player.getCurrentPosition();
                    this.positionText.setText(this.timeFormat.format(new Date(currentPosition)));
                    this.durationText.setText(this.timeFormat.format(new Date(duration)));
                    // The seek bar range is the duration in milliseconds, narrowed to int.
                    this.seekBar.setMax((int) duration);
                    this.seekBar.setProgress((int) currentPosition);
                    // Starts the tick loop. A tick already pending is collapsed on the next
                    // handleMessage, which removes queued messages before re-posting.
                    this.progressHandler.sendEmptyMessageDelayed(0, 0);
                    return;
                }
                return;
            // With looping on, playback restarts from zero; otherwise
            // the activity enters the snapshot state and the progress loop is stopped after a
            // short delay so the final position is drawn first.
            case Player.STATE_ENDED:
                if (this.looping) {
                    if (this.player != null) {
                        this.player.seekTo(0L);
                        this.player.setPlayWhenReady(true);
                    }
                    if (this.playButton != null) {
                        this.playButton.setImageResource(R.drawable.video_play);
                    }
                    this.playing = true;
                    this.inSnapshot = false;
                    return;
                }
                // Shows the paused icon and sets inSnapshot. The play button, onResume and the
                // shoot button then treat the video as finished.
                if (this.playButton != null) {
                    this.playButton.setImageResource(R.drawable.video_pause);
                }
                this.inSnapshot = true;
                // The 100 ms delay lets pending ticks draw the final position before the loop's
                // messages are removed.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public final void run() {
                        if (RecordVideoActivity.this.progressHandler != null) {
                            RecordVideoActivity.this.progressHandler.removeMessages(0);
                        }
                    }
                }, 100);
                return;
            default:
                return;
        }
    }

    /**
     * Builds a fresh player when the activity comes back from being stopped, because the old one
     * may have been released by an error. It binds the SurfaceView's current surface and restarts
     * from 0.
     */
    protected void onRestart() {
        super.onRestart();
        releasePlayer();
        this.player = new SimpleExoPlayer.Builder(this).build();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()))).createMediaSource(this.mediaUri);
        this.player.prepare(mediaSource);
        this.player.addListener(this);
        this.player.setVideoSurface(this.surfaceView.getHolder().getSurface());
        this.player.seekTo(0L);
        this.player.setPlayWhenReady(true);
        this.playing = true;
        this.inSnapshot = false;
    }

    /**
     * Ends the analytics page and session, then pauses playback unless it has already ended. The
     * catch covers only OutOfMemoryError.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordVideoActivity");
        MobclickAgent.onPause(this);
        try {
            if (!this.inSnapshot) {
                if (this.player != null) {
                    this.player.setPlayWhenReady(false);
                }
                if (this.playButton != null) {
                    this.playButton.setImageResource(R.drawable.video_pause);
                }
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Also runs right after onCreate. If playback had ended, it restarts from 0 and clears the
     * ended state. Otherwise it resumes from the current position.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordVideoActivity");
        MobclickAgent.onResume(this);
        if (this.inSnapshot) {
            if (this.player != null) {
                this.player.seekTo(0L);
                this.player.setPlayWhenReady(true);
            }
            this.playing = true;
            this.inSnapshot = false;
            if (this.playButton != null) {
                this.playButton.setImageResource(R.drawable.video_play);
                return;
            }
            return;
        }
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
        }
        if (this.playButton != null) {
            this.playButton.setImageResource(R.drawable.video_play);
        }
    }

    /**
     * Releases the player and stops the progress loop so no more messages reach a destroyed
     * activity.
     */
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        this.mediaUri = null;
        if (this.progressHandler != null) {
            this.progressHandler.removeMessages(0);
        }
    }

    /**
     * Nulling the field is what the rest of the class uses to tell that no player is available.
     */
    private void releasePlayer() {
        if (this.player != null) {
            this.player.release();
            this.player.removeListener(this);
            this.player = null;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same exit animation as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each time the window gains focus, it looks among the decor view's direct children for one
     * whose resource entry name is navigationBarBackground. Only when such a view is found, on API
     * 21 and later, is the navigation bar color set to the fixed value -16777216.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            boolean checkResult = false;
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            // Detect whether a navigation bar background view is present
            if (rootView != null) {
                for (int index = 0; index < rootView.getChildCount(); index++) {
                    rootView.getChildAt(index).getContext().getPackageName();
                    // Views with id -1 have no resource id, so they are skipped before looking up
                    // a name.
                    if (rootView.getChildAt(index).getId() != -1 && "navigationBarBackground".equals(getResources().getResourceEntryName(rootView.getChildAt(index).getId()))) {
                        checkResult = true;
                        break;
                    }
                }
            }
            if (checkResult && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BarUtils.setNavBarColor(this, -16777216);
            }
        }
    }

    /**
     * Extracts one frame at a position given in milliseconds, shows it in a dialog with delete,
     * save and share buttons, and writes it to disk shortly after. Any exception, including a bad
     * path, is swallowed, and then nothing is shown.
     */
    public final void captureFrame(String videoPath, long position) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // MediaMetadataRetriever takes microseconds, so the milliseconds are multiplied by
            // 1000. For example, 2,500 ms becomes 2,500,000 µs. The second argument is passed as
            // the raw option value 2.
            final Bitmap bitmap = retriever.getFrameAtTime(1000 * position, 2);
            // A null frame means no dialog is shown and nothing is saved.
            if (bitmap != null) {
                View shootContent = View.inflate(this, R.layout.dialog_shoot, null);
                ImageView shootImage = (ImageView) shootContent.findViewById(R.id.shoot_image);
                ImageView shootDeleteButton = (ImageView) shootContent.findViewById(R.id.shoot_delete);
                ImageView shootSaveButton = (ImageView) shootContent.findViewById(R.id.shoot_save);
                ImageView shootShareButton = (ImageView) shootContent.findViewById(R.id.shoot_share);
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(shootContent);
                dialog.getWindow().setBackgroundDrawableResource(17170445);
                // Looks up the platform title divider by name. When it exists, its color is
                // cleared so no line shows above the content.
                View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
                shootImage.setImageBitmap(bitmap);
                // Sets skipDelete first, so the dismiss listener does not repeat the deletion. It
                // then removes the capture's MediaStore row and the file itself.
                shootDeleteButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        RecordVideoActivity.this.skipDelete = true;
                        try {
                            File temp = new File(RecordVideoActivity.this.savedShotPath);
                            if (temp.exists()) {
                                String[] projection = new String[]{"_id", "_data"};
                                // Scans all image rows by _data instead of using a selection
                                // clause, and deletes only the first row whose path matches.
                                Cursor cursor = RecordVideoActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                        if (path != null && path.equals(temp.getPath())) {
                                            RecordVideoActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + cursor.getString(cursor.getColumnIndexOrThrow("_id")), null);
                                            break;
                                        }
                                    }
                                    cursor.close();
                                }
                                // Starts a media scan of the path. The file is then deleted on the
                                // next line.
                                new MediaScanner.ScanClient(RecordVideoActivity.this.getApplicationContext(), temp.getPath());
                                temp.delete();
                            }
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                });
                // Keeps the file already written by the delayed save task. It only broadcasts the
                // path locally, with action refresh_video_shoot_image, for whatever receiver
                // listens in this process.
                shootSaveButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        RecordVideoActivity.this.skipDelete = true;
                        Intent intent = new Intent();
                        intent.setAction("refresh_video_shoot_image");
                        intent.putExtra("video_shoot_image_path", RecordVideoActivity.this.savedShotPath);
                        LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(intent);
                        dialog.dismiss();
                    }
                });
                // Shares the capture through a chooser. The saved file is kept, and the same
                // refresh broadcast as the save button is sent whether or not sharing started.
                shootShareButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        RecordVideoActivity.this.skipDelete = true;
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            File file = new File(RecordVideoActivity.this.savedShotPath);
                            if (file.exists() && file.isFile()) {
                                Uri shareUri;
                                // From API 24 on, a file Uri cannot be handed to other apps, so a
                                // MediaStore content Uri is used instead. It is looked up by exact
                                // _data path, or inserted when no row exists.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setType("image/*");
                                    RecordVideoActivity recordVideoActivity = RecordVideoActivity.this;
                                    String path = file.getAbsolutePath();
                                    Cursor cursor = recordVideoActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                                    if (cursor == null || !cursor.moveToFirst()) {
                                        if (file.exists()) {
                                            ContentValues values = new ContentValues();
                                            values.put("_data", path);
                                            shareUri = recordVideoActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        } else {
                                            shareUri = null;
                                        }
                                    } else {
                                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                        shareUri = Uri.parse("content://media/external/images/media");
                                        cursor.close();
                                        // Appends the row id to the images media base Uri. For
                                        // example, id 42 gives a Uri ending in /42.
                                        shareUri = Uri.withAppendedPath(shareUri, String.valueOf(id));
                                    }
                                    intent.putExtra("android.intent.extra.STREAM", shareUri);
                                } else {
                                    intent.setType("image/*");
                                    // Below API 24, the plain file Uri is passed directly.
                                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                                }
                            }
                            intent.putExtra("android.intent.extra.SUBJECT", RecordVideoActivity.this.getResources().getString(R.string.image_share));
                            intent.putExtra("android.intent.extra.TEXT", "");
                            // Starts the chooser in a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            RecordVideoActivity.this.startActivity(Intent.createChooser(intent, RecordVideoActivity.this.getResources().getString(R.string.image_share)));
                        } catch (Exception e) {
                        }
                        Intent intent2 = new Intent();
                        intent2.setAction("refresh_video_shoot_image");
                        intent2.putExtra("video_shoot_image_path", RecordVideoActivity.this.savedShotPath);
                        LocalBroadcastManager.getInstance(RecordVideoActivity.this).sendBroadcast(intent2);
                        dialog.dismiss();
                    }
                });
                // Dismissal without a button press, for example by the back key, removes the
                // MediaStore row and the file of the capture. After a button press, it only resets
                // skipDelete for the next capture.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public final void onDismiss(DialogInterface dialogInterface) {
                        if (!RecordVideoActivity.this.skipDelete) {
                            try {
                                File f = new File(RecordVideoActivity.this.savedShotPath);
                                if (f.exists()) {
                                    String[] projection = new String[]{"_id", "_data"};
                                    Cursor cursor = RecordVideoActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                    if (cursor != null) {
                                        while (cursor.moveToNext()) {
                                            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                                            if (path != null && path.equals(f.getPath())) {
                                                RecordVideoActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + cursor.getString(cursor.getColumnIndexOrThrow("_id")), null);
                                                break;
                                            }
                                        }
                                        cursor.close();
                                    }
                                    new MediaScanner.ScanClient(RecordVideoActivity.this.getApplicationContext(), f.getPath());
                                    f.delete();
                                }
                            } catch (Exception e) {
                            }
                            return;
                        }
                        RecordVideoActivity.this.skipDelete = false;
                    }
                });
                // The dialog is shown first and then resized, because its window attributes are
                // applied after show. A failure here is swallowed and leaves the dialog at its
                // default size.
                try {
                    dialog.show();
                    WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
                    // The dialog spans the screen width minus 30 dp, with wrap-content height,
                    // centered vertically.
                    dialogParams.width = ScreenUtil.getScreenWidth() - SizeUtils.dp2px(30.0f);
                    dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialogParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(dialogParams);
                } catch (Exception e) {
                }
                // Writes the frame 200 ms after the dialog appears. savedShotPath is set only when
                // this runs, so the dialog's buttons read the new path only after that delay.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public final void run() {
                        // Picks the target folder under the public DCIM directory from the app's
                        // package name and AppState.usesDefaultFolder(). When the default folder
                        // is used, the result is always DCIM/Camera; otherwise a folder name tied
                        // to the package is used.
                        String saveFolder = null;
                        if ("com.selfieforphonex.oscamera".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s9 camera";
                            }
                        } else if ("com.camera.x".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera X";
                            }
                        } else if ("com.camerahd.camerax".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "miSelfie S10+";
                            }
                        } else if ("com.sytenia.camerahd".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            }
                        } else if ("com.selfieforphonex.oscamera".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "one hw camera";
                            }
                        } else if ("com.selfieforphonex.oscamera".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "cool mi camera";
                            }
                        } else if ("com.selfieforphonex.oscamera".equals(RecordVideoActivity.this.getPackageName())) {
                            if (AppState.usesDefaultFolder()) {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                            } else {
                                saveFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "os13 camera";
                            }
                        }
                        // Creates the folder and any missing parents before the first write.
                        File folder = new File(saveFolder);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // Records the absolute path first, so the dialog's handlers can find this
                        // file.
                        RecordVideoActivity.this.savedShotPath = new File(folder, "IMG_" + RecordVideoActivity.this.fileNameFormat.format(new Date()) + ".jpg").getAbsolutePath();
                        try {
                            FileOutputStream fos = new FileOutputStream(RecordVideoActivity.this.savedShotPath);
                            // Compresses the full-size frame to JPEG at quality 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            Context context = RecordVideoActivity.this.getApplicationContext();
                            String filePath = RecordVideoActivity.this.savedShotPath;
                            if (!TextUtils.isEmpty(filePath) && context != null) {
                                String extension;
                                ContentValues values = new ContentValues(2);
                                int extIndex = -1;
                                // Takes the text after the last dot as the extension, but only
                                // when the dot is not the final character. For example,
                                // "IMG_x.jpg" gives "jpg" and so the MIME type "image/jpg". No
                                // extension falls back to "image/jpeg".
                                if (filePath != null && filePath.length() > 0 && (extIndex = filePath.lastIndexOf('.')) >= 0 && extIndex < filePath.length() - 1) {
                                    extension = filePath.substring(extIndex + 1);
                                } else {
                                    extension = "";
                                }
                                StringBuilder append = new StringBuilder("image/");
                                if (TextUtils.isEmpty(extension)) {
                                    extension = "jpeg";
                                }
                                values.put("mime_type", append.append(extension).toString());
                                values.put("_data", filePath);
                                // Inserts a MediaStore row with the path and MIME type, and also
                                // starts a media scan of the same path. The delete and dismiss
                                // handlers later look this row up by _data.
                                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                new MediaScanner.ScanClient(context, filePath);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        } catch (Exception e2) {
        }
    }
}
