package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.util.FileNamer;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener,
        BillingCallback, MultiPassFilter.FilterListener {

    public static float zoomLevel;
    static int cameraIdleCount;
    boolean isLoading;
    public AnimatorSet animatorSet;
    boolean mediaCodecSupported;
    private TextView countdownText2;
    RelativeLayout topBar;
    public AnimatorSet fadeAnimator;
    RecyclerView effectRecycler;
    RecyclerView filterRecycler;
    long recordStartTime;
    CircleProgressBar progressBar;
    FrameLayout cameraContainer;
    private Vibrator vibrator;
    boolean gridOn;
    boolean flashOn;
    boolean beautyOn;
    boolean filtersVisible;
    boolean effectsVisible;
    boolean tiltOn;
    boolean collageActive;
    boolean isTouchLocked;
    boolean isShutterEnabled;
    public CameraController glController;
    public MainScreenController screenController;
    public GLRender glRender;
    EffectCatalog.EffectItem backupEffect = null;
    public boolean recordingVideo = false;
    public boolean stickerActive = false;
    public boolean exiting = false;
    private boolean isHidden = false;
    private volatile int timerState = 0;
    private volatile int collageState = 0;
    boolean gpsReady = false;
    boolean hintDismissed = false;
    int cachedCameraCount = 0;
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // 274: recording tick; the recording stops once 11 seconds have passed
            if (message.what == 274) {
                // Ticks within 11000 ms of recordStartTime only advance the progress bar; the
                // first tick past that ends the recording, so the recording length is capped at
                // about 11 seconds of wall-clock time.
                if (System.currentTimeMillis() - recordStartTime <= 11000L) {
                    MainCamActivity.updateRecordProgress(MainCamActivity.this);
                    // Drops any 274 ticks still queued so that ticks posted faster than they are
                    // handled do not pile up; the next tick comes from the timer task.
                    handler.removeMessages(274);
                } else {
                    // Stop order matters: the flags are cleared and the timers cancelled before
                    // stopRecording, so no further tick can arrive and try to update progress
                    // while the recorder shuts down.
                    CameraApplication.isRecording = false;
                    MainCamActivity.resetRecordFlag();
                    cancelTimers();
                    resetProgress();
                    if (glController != null) {
                        glController.stopRecording();
                        showMoreButton();
                    }
                }
            } else if (message.what == 275) {
                // 275: start recording a video
                CameraApplication.isVideoSaving = true;
                CameraApplication.isRecording = true;
                if (mediaCodecSupported) {
                    if (glRender != null) {
                        // The save callback is installed before recording starts, so it is already
                        // in place when the render side reports the file. A null result still
                        // clears isVideoSaving and the record flag, which keeps the UI from
                        // staying stuck in the saving state.
                        glRender.videoSaveCallback = new FileNamer.StringResultCallback() {
                            @Override
                            public final void onResult(String item) {
                                if (item != null) {
                                    MainCamActivity.onVideoSaved(MainCamActivity.this, item);
                                    CameraApplication.isVideoSaving = false;
                                    MainCamActivity.resetRecordFlag();
                                } else {
                                    CameraApplication.isVideoSaving = false;
                                    MainCamActivity.resetRecordFlag();
                                }
                            }
                        };
                    }
                    // With no controller the flags stay set although nothing records; only the
                    // branch below, with no media codec support, resets them.
                    if (glController != null) {
                        vibrator.vibrate(new long[]{20L, 250L}, -1);
                        cameraContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // The start time is taken just before startRecording because the 274 ticks
                        // measure the 11-second cap from this value.
                        recordStartTime = System.currentTimeMillis();

                        glController.startRecording();

                        hideMoreButton();
                        MainCamActivity.startRecordTimer(MainCamActivity.this);
                        // Saves in the default shared preferences that long-press recording has
                        // been used at least once.
                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putBoolean("is_long_press_record", true).apply();
                    }
                } else {
                    // Without media codec support no recording is started, and every flag set at
                    // the top of this branch is reset.
                    showMessageDialog(getString(R.string.not_support_media_codec));
                    CameraApplication.isVideoSaving = false;
                    CameraApplication.isRecording = false;
                    MainCamActivity.resetRecordFlag();
                }
            }
        }
    };

    /**
     * Runs on a timer thread and only posts message 274; all the progress and stop logic then runs
     * in the handler, on the thread that owns it.
     */
    final class HandlerPingTask extends TimerTask {
        private HandlerPingTask() {
        }

        HandlerPingTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            if (handler != null)
                handler.sendEmptyMessage(274);
        }
    }

    /**
     * Pages are views built in advance and held in the list. Each one is added to the pager's
     * container when shown and removed when destroyed, so a view must never be in two positions at
     * once.
     */
    final class ViewListPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as returned from instantiateItem, so an
            // identity check is enough.
            return view == object;
        }
    }

    /**
     * Timer tasks run off the UI thread, so the view change is posted with runOnUiThread. The
     * collageHideTask null check means a run that fires after that task is cleared changes
     * nothing.
     */
    final class HideOverlayTask extends TimerTask {
        private HideOverlayTask() {
        }

        HideOverlayTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearOverlayTask extends TimerTask {
        private ClearOverlayTask() {
        }

        ClearOverlayTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Behaves the same as HideOverlayTask: it resets collageState and hides hintText only while
     * collageHideTask is set.
     */
    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        HideHintTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {
        }

        ConcealOverlayTask(byte marker) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        collageState = 0;
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Fires the shutter on the UI thread, but only if autoFocusTask is still set when the timer
     * runs. Clearing that field makes a pending run do nothing.
     */
    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (autoFocusTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }
}
