/*
 * Plays back a just-recorded video in a loop and offers save, share, delete and GIF export for it,
 * all driven by the Intent extras "saved_media_file" and "video_time". onCreate wires every
 * button, starts a thread that works out which sharing apps are installed, and sizes the preview
 * from the video's first frame. ExoPlayer instances are rebuilt 200 ms after each resume or
 * restart, and the surface callback attaches the surface only if a player then exists. The flags
 * saved and converting gate the cancel, back, share and save paths: an unsaved video is removed
 * from MediaStore and disk on exit, and nothing can exit while a GifConvertTask runs.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.AppInfo;
import com.base.common.packagecheck.AppState;
import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.gif.GifEncoder;
import com.sytenia.camerahd.function.main.gif.GifFrameConfig;
import com.sytenia.camerahd.function.main.loading.RotateLoading;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.ToolbarHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own SurfaceHolder callback, so the player can be bound once the surface exists, and
 * as the player's event listener, so playback can loop and errors can release it.
 */
public class ShowVideoCamActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {

    private FrameLayout videoFrame;
    ImageView saveButtonIcon;
    private ImageView gifButtonIcon;
    FrameLayout saveLayout;
    FrameLayout gifLayout;
    RotateLoading progressBar;
    private RotateLoading gifProgressBar;
    /**
     * Set on the first save tap. Once true, the cancel and back paths just finish instead of
     * deleting the video.
     */
    boolean saved;

    private SimpleExoPlayer player;
    /**
     * Absolute file path from the Intent. It is used for playback, sharing, frame extraction and
     * deletion.
     */
    String videoPath;
    /**
     * Target file for the GIF export, derived in onCreate from the video's file name.
     */
    private String gifPath;
    private Uri videoUri;
    private SurfaceView surfaceView;

    private int videoWidth;
    private int videoHeight;
    /**
     * Video length from the "video_time" extra, defaulting to 0. It is used directly as the GIF
     * end time.
     */
    private int videoTime;

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // Only the ended state acts; the other cases are no-ops.
        switch (playbackState) {
            // Seeking to 0 and resuming play makes the preview loop forever while the screen is
            // shown.
            case Player.STATE_ENDED:
                // restart playback from the beginning
                if (player != null) {
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
                break;

            case Player.STATE_IDLE:
                break;

            case Player.STATE_BUFFERING:
                break;

            case Player.STATE_READY:
                break;

            default:
                break;
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // The player is released and nulled, so it stays stopped until the next onResume or
        // onRestart rebuilds it.
        releasePlayer();
        ToastUtil.makeText(this, "error").show();
    }

    private LinearLayout rootView;
    private LinearLayout toolLayout;
    private FrameLayout cancelLayout;
    private FrameLayout shareLayout;
    LinearLayout snackbar;

    //share sns layout
    private LinearLayout facebookButton;
    private LinearLayout instagramButton;
    private LinearLayout twitterButton;
    private LinearLayout whatsappButton;
    private LinearLayout linkedinButton;

    private LinearLayout moreButton;
    private LinearLayout downloadButton;

    /**
     * Written on the app-scan thread and read by the share buttons. They start false and are only
     * ever set to true, so a button shows the not-installed toast until the scan has found its
     * package.
     */
    boolean facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup finishes the activity. For example, a missing
        // "saved_media_file" extra makes new File(null) throw a NullPointerException.
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);

            // Shown while deleteVideoAndExit removes an unsaved video in the background, and
            // dismissed before finish.
            exitDialog = new ProgressDialog(this);
            exitDialog.setMessage("Exiting...");
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);

            videoPath = getIntent().getStringExtra("saved_media_file");
            // replace swaps every "mp4" in the name, not just the extension, so "VID_1.mp4"
            // becomes "VID_1.gif".
            String gifFileName = new File(videoPath).getName().replace("mp4", "gif");
            StringBuilder sb = new StringBuilder();
            String folderPath;
            // Either branch resolves to the Camera folder under the public DCIM directory.
            if (AppState.usesDefaultFolder()) {
                folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            } else {
                folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            }
            File cacheFolder = new File(folderPath);
            // The folder is created up front so the GIF encoder can later open a file inside it.
            if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
            }
            // For example, "VID_1.gif" gives gifPath "<DCIM>/Camera/VID_1.gif".
            gifPath = sb.append(folderPath).append(File.separator).append(gifFileName).toString();
            // With the default 0, the GIF frame loop runs no iterations, and the export then fails
            // and reports false.
            videoTime = getIntent().getIntExtra("video_time", 0);
            videoUri = Uri.parse(videoPath);
            videoFrame = (FrameLayout) findViewById(R.id.video_frame);
            surfaceView = (SurfaceView) findViewById(R.id.surface_view);
            rootView = (LinearLayout) findViewById(R.id.root_view);
            toolLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
            ToolbarHelper.setupLayout(toolLayout, this);
            cancelLayout = (FrameLayout) findViewById(R.id.cancel_layout);
            saveLayout = (FrameLayout) findViewById(R.id.save_layout);
            shareLayout = (FrameLayout) findViewById(R.id.share_layout);
            gifLayout = (FrameLayout) findViewById(R.id.gif_layout);
            saveButtonIcon = (ImageView) findViewById(R.id.btn_frag_save_video);
            gifButtonIcon = (ImageView) findViewById(R.id.btn_gif_video);
            progressBar = (RotateLoading) findViewById(R.id.progress_bar);
            gifProgressBar = (RotateLoading) findViewById(R.id.gif_progress_bar);

            //share sns
            saveLayout.setClickable(true);
            gifLayout.setClickable(true);
            snackbar = (LinearLayout) findViewById(R.id.my_snackbar);

            instagramButton = (LinearLayout) findViewById(R.id.share_instagram);
            twitterButton = (LinearLayout) findViewById(R.id.share_twitter);
            whatsappButton = (LinearLayout) findViewById(R.id.share_whatsapp);
            facebookButton = (LinearLayout) findViewById(R.id.share_facebook);
            linkedinButton = (LinearLayout) findViewById(R.id.share_linkedin);
            moreButton = (LinearLayout) findViewById(R.id.share_more);
            downloadButton = (LinearLayout) findViewById(R.id.down_btn);
            // The share panel starts hidden; shareLayout's click slides it in.
            snackbar.setVisibility(View.INVISIBLE);

            // Slides the panel down by its own height over 20 ms. The end listener then switches
            // it from INVISIBLE to GONE so it takes no layout space.
            ObjectAnimator animator = ObjectAnimator.ofFloat(snackbar, "translationY",
                    new float[]{0, snackbar.getHeight()});
            animator.setDuration(20);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbar.setVisibility(View.GONE);
                }
            });

            final ShowVideoCamActivity activity = this;
            // The installed-app lookup runs off the main thread. Its exceptions are swallowed,
            // which leaves all install flags false.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any list left from an earlier screen is emptied before the new scan
                        // replaces it.
                        if (AppState.appList != null) {
                            if (AppState.appList.size() > 0) {
                                AppState.appList.clear();
                            }
                        }
                        // This lock on the class object is shared with deleteVideoFromMediaStore,
                        // so the app scan and the MediaStore deletion never run at the same time.
                        synchronized (ShowVideoCamActivity.class) {
                            AppState.appList = AppState.loadShareApps(activity.getApplicationContext());
                            if (AppState.appList.size() > 0) {
                                for (AppInfo app : AppState.appList) {
                                    // Matching is by substring of the package name, so any package
                                    // containing one of these names also sets the flag.
                                    if (app.packageName.contains("com.facebook.katana")) {
                                        facebookInstalled = true;
                                    }
                                    if (app.packageName.contains("com.instagram.android")) {
                                        instagramInstalled = true;
                                    }
                                    if (app.packageName.contains("com.twitter.android")) {
                                        twitterInstalled = true;
                                    }
                                    if (app.packageName.contains("com.whatsapp")) {
                                        whatsappInstalled = true;
                                    }
                                    if (app.packageName.contains("com.linkedin.android")) {
                                        linkedinInstalled = true;
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();

            // Each of the five per-app buttons follows the same pattern. It logs an analytics
            // event, then either sends the video to that one package or shows a not-installed
            // toast.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ShowVideoCamActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            // If the file is missing or not a regular file, no stream or type is
                            // attached, and the chooser still opens with only subject and text.
                            if (file.exists() && file.isFile()) {
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ShowVideoCamActivity.this, "com.sytenia.camerahd.fileprovider", file);
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                } else {
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            share.putExtra(Intent.EXTRA_TEXT, "");
                            // setPackage restricts resolution to that app, so the chooser can only
                            // list its activities.
                            share.setPackage("com.facebook.katana");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Exceptions are swallowed, for example when the app has no matching
                            // activity, so the tap then does nothing.
                            startActivity(Intent.createChooser(share, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        // Reached when the background scan has not (or not yet) found the package.
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow as the Facebook button, targeting the Instagram package.
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ShowVideoCamActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if (file.exists() && file.isFile()) {
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ShowVideoCamActivity.this, "com.sytenia.camerahd.fileprovider", file);
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                } else {
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            share.putExtra(Intent.EXTRA_TEXT, "");
                            share.setPackage("com.instagram.android");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(share, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow as the Facebook button, targeting the Twitter package.
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ShowVideoCamActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if (file.exists() && file.isFile()) {
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ShowVideoCamActivity.this, "com.sytenia.camerahd.fileprovider", file);
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                } else {
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            share.putExtra(Intent.EXTRA_TEXT, "");
                            share.setPackage("com.twitter.android");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(share, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow as the Facebook button, targeting the WhatsApp package.
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ShowVideoCamActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if (file.exists() && file.isFile()) {
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ShowVideoCamActivity.this, "com.sytenia.camerahd.fileprovider", file);
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                } else {
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            share.putExtra(Intent.EXTRA_TEXT, "");
                            share.setPackage("com.whatsapp");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(share, "Share"));
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Same flow as the Facebook button, targeting the LinkedIn package.
            linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(ShowVideoCamActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            File file = new File(videoPath);
                            if (file.exists() && file.isFile()) {
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(ShowVideoCamActivity.this, "com.sytenia.camerahd.fileprovider", file);
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                } else {
                                    share.setType("video/mp4");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                }
                            }
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            share.putExtra(Intent.EXTRA_TEXT, "");
                            share.setPackage("com.linkedin.android");
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(share, "Share"));
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, "You have not installed this app").show();
                        } catch (Exception e) {

                        }
                    }
                }
            });

            // Unlike the per-app buttons, this one only sends when the file exists and grants
            // read/write access to the receiver; it shares the file as video/mp4. A missing file falls
            // through to the error toast; an exception returns without a toast.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MobclickAgent.onEvent(ShowVideoCamActivity.this, "shortvideo_click_share");
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        Uri mediaUri;
                        File shareFolder = new File(videoPath);
                        if (shareFolder.exists() && shareFolder.isFile()) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                mediaUri = FileProvider.getUriForFile(ShowVideoCamActivity.this, "com.sytenia.camerahd.fileprovider", shareFolder);
                                sharingIntent.setType("video/mp4");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                            } else {
                                sharingIntent.setType("video/mp4");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFolder));
                            }
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "");
                            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(sharingIntent, "Share"));//显示分享列表
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    // the video file is missing
                    try {
                        ToastUtil.makeText(ShowVideoCamActivity.this, getResources().getString(R.string.error)).show();
                    } catch (Exception e1) {

                    }
                }
            });

            // The download entry only dismisses the share panel; the save itself goes through
            // saveLayout.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(snackbar, "translationY",
                            new float[]{0, snackbar.getHeight()});
                    animator.setDuration(350);
                    animator.start();
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }
                    });
                }
            });

            //share sns end

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The retriever's frame at its default time gives the video's pixel size. If it
            // returns null, the size fields stay 0 and the frame keeps its layout size.
            retriever.setDataSource(videoPath);
            Bitmap firstFrame = retriever.getFrameAtTime();
            if (firstFrame != null) {
                videoWidth = firstFrame.getWidth();
                videoHeight = firstFrame.getHeight();
                // For example, a 1080x1920 frame gives r = 1920/1080 ≈ 1.778. At density 3,
                // dp2px(260) = 780, so the frame becomes 780 by round(1386.7) = 1387 pixels,
                // matching the video's aspect ratio.
                float r = videoHeight * 1.0f / videoWidth;
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
                frameParams.width = SizeUtils.dp2px(260.0F);
                frameParams.height = Math.round(SizeUtils.dp2px(260.0F) * r);
                videoFrame.setLayoutParams(frameParams);
            }
            // From here, surfaceCreated attaches the surface to whichever player is live 200 ms
            // later.
            surfaceView.getHolder().addCallback(this);

            // Tapping outside the panel slides it down and hides it, but only while it is visible.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbar, "translationY",
                                new float[]{0, snackbar.getHeight()});
                        animator.setDuration(350);
                        animator.start();
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This matches the back key when the panel is hidden. It is blocked during GIF
                    // conversion, deletes an unsaved video, and just leaves for a saved one.
                    if (!converting) {
                        if (!saved) {
                            deleteVideoAndExit();
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the panel is blocked during conversion. Otherwise it slides up from
                    // its own height to 0 over 350 ms.
                    if (!converting) {
                        MobclickAgent.onEvent(ShowVideoCamActivity.this, "shortvideo_click_share");

                        snackbar.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(snackbar, "translationY",
                                new float[]{snackbar.getHeight(), 0});
                        animator.setDuration(350);
                        animator.start();
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
            gifLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other buttons, this one does not check converting. Disabling the
                    // layout is what prevents a second task from starting. It is re-enabled only
                    // if conversion fails.
                    gifTask = new GifConvertTask();
                    gifTask.execute();
                    gifLayout.setEnabled(false);
                    converting = true;
                    MobclickAgent.onEvent(ShowVideoCamActivity.this, "shortvideo_turn_gif");
                }
            });


            // saved is set before the save call, so a second tap while the progress bar is
            // spinning goes straight to finish, and back or cancel no longer deletes the video.
            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!converting) {
                        if (saved) {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        } else {
                            saveLayout.setEnabled(false);

                            MobclickAgent.onEvent(ShowVideoCamActivity.this, "shortvideo_click_save");

                            saved = true;
                            saveButtonIcon.setVisibility(View.GONE);
                            // After the save call, the spinner runs for a fixed 500 ms. Message 0
                            // then restores the icon as done and re-enables the layout, so the
                            // next tap finishes.
                            FileNamer.saveVideo(getApplicationContext(), videoPath);

                            progressBar.start();
                            messageHandler.sendEmptyMessageDelayed(0, 500);
                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowVideoCamActivity.this, getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Drops the window background drawable, so only the layout draws behind the views.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Handles only message 0 from the save tap. Each view is null-checked before being reset to
     * its saved state.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
                if (progressBar != null) {
                    progressBar.stop();
                }
                if (saveButtonIcon != null) {
                    saveButtonIcon.setVisibility(View.VISIBLE);
                    saveButtonIcon.setImageResource(R.drawable.bg_save_video_done);
                }
                if (saveLayout != null) {
                    saveLayout.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The 200 ms delay matches the delay in onResume. If the player is null at that moment
        // (released, or not yet built), nothing happens, and the onResume runnable attaches the
        // surface itself.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(holder.getSurface());
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    protected void onRestart() {
        // onResume also runs after onRestart, so two rebuild runnables are queued. Each one
        // releases the previous player first, so only the last player built stays alive.
        super.onRestart();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = new SimpleExoPlayer.Builder(ShowVideoCamActivity.this).build();
                // factory through which the video data is loaded
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(ShowVideoCamActivity.this,
                        Util.getUserAgent(ShowVideoCamActivity.this, getPackageName()));
                // media source for the video to be played
                ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                player.prepare(videoSource);
                player.addListener(ShowVideoCamActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowVideoCamActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowVideoCamActivity");
        MobclickAgent.onResume(this);

        // The player is built 200 ms later on the main thread, after any previous one is released.
        // It is given a progressive source for videoUri, then bound to the surface, and starts
        // from 0.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = new SimpleExoPlayer.Builder(ShowVideoCamActivity.this).build();
                // factory through which the video data is loaded
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(ShowVideoCamActivity.this,
                        Util.getUserAgent(ShowVideoCamActivity.this, getPackageName()));
                // media source for the video to be played
                ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                player.prepare(videoSource);
                player.addListener(ShowVideoCamActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released, the pending GIF task is cancelled, and any queued save message
        // is removed, so nothing touches this activity's views after destruction.
        releasePlayer();
        videoUri = null;
        if (gifTask != null) {
            gifTask.cancel(true);
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Calling this again is harmless: the null check makes later calls no-ops until a new player
     * is built.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            // Nulling the field is what lets surfaceCreated and the rebuild runnables tell whether
            // a live player exists.
            player = null;
        }
    }

    /**
     * True from the GIF tap until onPostExecute. While it is set, cancel, share, save and back
     * show a wait toast instead of acting.
     */
    boolean converting;

    /**
     * Kept so onDestroy can cancel a running conversion.
     */
    GifConvertTask gifTask;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back has three outcomes. It closes the share panel if that is visible; otherwise it is
        // blocked during conversion; otherwise it deletes an unsaved video and exits, or just
        // exits a saved one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(snackbar, "translationY",
                        new float[]{0, snackbar.getHeight()});
                animator.setDuration(350);
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbar.setVisibility(View.GONE);
                    }
                });
            } else {
                if (converting) {
                    try {
                        ToastUtil.makeText(this, getResources().getString(R.string.video_to_gif_tip)).show();
                    } catch (Exception e) {
                    }
                    return true;
                }
                if (!saved) {
                    deleteVideoAndExit();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            // Back is always consumed, so the default finish never runs; every exit goes through
            // the paths above.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Exports the video as a GIF of quarter-size frames at 4 frames per second into gifPath. The
     * work runs in the background, and the UI is reset on the main thread.
     */
    final class GifConvertTask extends AsyncTask<Void, Void, Boolean> {

        private GifConvertTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The icon is swapped for a spinner while frames are extracted and encoded.
            gifButtonIcon.setVisibility(View.GONE);
            gifProgressBar.start();
        }

        @Override
        protected Boolean doInBackground(
                Void... params) {
            return convertToGif();
        }

        private Boolean convertToGif() {
            Boolean isConvert = Boolean.FALSE;
            try {
                GifFrameConfig gifFrameConfig = new GifFrameConfig();
                // At 4 fps, one frame is taken every 250000 microseconds from time 0 up to, but
                // not including, videoTime seconds.
                gifFrameConfig.fps = 4;
                gifFrameConfig.startTime = 0;
                gifFrameConfig.endTime = videoTime;
                // A 1080x1920 video gives 270x480 GIF frames. If the size was never read (0), the
                // source frame's own size is used instead.
                gifFrameConfig.width = videoWidth / 4;
                gifFrameConfig.height = videoHeight / 4;

                String videoPath;
                videoPath = ShowVideoCamActivity.this.videoPath;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                // 1000000 / 4 is integer division, giving 250000.0 microseconds.
                double indexInterval = 1000000 / gifFrameConfig.fps;
                double currentPos = gifFrameConfig.startTime * 1000000;
                // For example, with videoTime 3 the loop stops below 3000000 and samples at 0,
                // 250000, up to 2750000, which is 12 frames. Frames the retriever cannot decode
                // are skipped rather than counted.
                while (currentPos < gifFrameConfig.endTime * 1000000) {
                    Bitmap source = retriever.getFrameAtTime((long) currentPos, 3);
                    if (source != null) {
                        Bitmap scaledBm = Bitmap.createScaledBitmap(source,
                                gifFrameConfig.width > 0 ? gifFrameConfig.width : source.getWidth(),
                                gifFrameConfig.height > 0 ? gifFrameConfig.height : source.getHeight(), true);
                        // All frames are held in memory until encoding, so a long or large video
                        // can throw OutOfMemoryError, which the Error catch below turns into a
                        // false result.
                        gifFrameConfig.frames.add(scaledBm);
                    }
                    currentPos += indexInterval;
                }

                ArrayList<Bitmap> bitmaps = gifFrameConfig.frames;
                GifEncoder encoder = new GifEncoder();
                // The first frame must be added before start, which writes it, which is why the
                // loop starts at index 1.
                encoder.addFrame(bitmaps.get(0));
                encoder.start(ShowVideoCamActivity.this.gifPath);
                for (int k = 1; k < bitmaps.size(); k++) {
                    encoder.addFrameToStream(bitmaps.get(k));
                }
                // finish closes the GIF stream. Only reaching the next line marks the conversion
                // as done.
                encoder.finish();

                isConvert = true;
            } catch (Exception e) {
            } catch (Error e) {
            }

            // Any Exception or Error leaves this FALSE, which sends onPostExecute down its failure
            // branch.
            return isConvert;
        }

        @Override
        protected void onPostExecute(
                Boolean convertDone) {
            super.onPostExecute(convertDone);
            // Cleared on both outcomes, so cancel, share, save and back work again after
            // conversion.
            converting = false;
            // On success, gifLayout stays disabled, so the same GIF cannot be exported twice.
            if (convertDone) {
                gifButtonIcon.setVisibility(View.VISIBLE);
                gifButtonIcon.setImageResource(R.drawable.ic_video_gif_done);
                gifProgressBar.stop();
                try {
                    ToastUtil.makeText(ShowVideoCamActivity.this, getResources().getString(R.string.video_to_gif_done)).show();
                } catch (Exception e) {

                }
                // The media scan makes the new GIF visible to gallery apps through MediaStore.
                MediaScannerConnection.scanFile(ShowVideoCamActivity.this, new String[]{
                        ShowVideoCamActivity.this.gifPath}, null, null);
            } else {
                gifButtonIcon.setVisibility(View.VISIBLE);
                gifButtonIcon.setImageResource(R.drawable.bg_gif_video);
                gifProgressBar.stop();
                // After a failure, the button is re-enabled so the user can retry.
                gifLayout.setEnabled(true);
            }
        }
    }

    /**
     * Created in onCreate. It is null only if onCreate threw before creating it, in which case the
     * dialog calls are skipped.
     */
    private ProgressDialog exitDialog;

    /**
     * Shows the exit dialog, then deletes the video's MediaStore row and the file in the
     * background. After that it dismisses the dialog and finishes with the exit animation. Nothing
     * is deleted if the file no longer exists.
     */
    final void deleteVideoAndExit() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return deleteVideoFromMediaStore();
            }

            // Holds the same class lock as the app-scan thread, so both never touch shared state
            // concurrently.
            private Void deleteVideoFromMediaStore() {
                synchronized (ShowVideoCamActivity.class) {
                    Cursor cursor = null;
                    try {
                        File file = new File(videoPath);
                        if (file.exists()) {
                            String[] projection = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA};
                            // Queries all external videos, with only the id and path columns. The
                            // matching row is found by comparing paths in Java, not with a
                            // selection.
                            cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                                    // Only the first row whose path equals the file's path is
                                    // deleted; the loop stops there.
                                    if (path != null && path.equals(file.getPath())) {
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns._ID + "=" + id, null);
                                        break;
                                    }
                                }
                                cursor.close();
                            }
                            // A scan of the path is requested just before the file is deleted. The
                            // scanner object is reachable through its connection's client
                            // reference, so it is not kept here.
                            new MediaScanner(getApplicationContext(), file.getPath());
                            // The result of delete is ignored; finish still runs afterwards.
                            file.delete();
                        }
                    } catch (Exception e) {
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Runs even if deletion threw, because doInBackground swallows errors and always
                // returns null.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }.execute();
    }

    /**
     * Scans a single path. It connects on construction, requests the scan once connected, and
     * disconnects when the scan completes.
     */
    static final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConnection;
        private String mPath;

        public MediaScanner(Context context, String path) {
            mPath = path;
            mConnection = new MediaScannerConnection(context, this);
            // connect is asynchronous; the scan request waits for onMediaScannerConnected.
            mConnection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // A null MIME type leaves the type to be inferred from the file.
            mConnection.scanFile(mPath, null);
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            // Disconnecting here ends the connection after the one scan, so each MediaScanner is
            // single-use.
            mConnection.disconnect();
        }
    }
}
