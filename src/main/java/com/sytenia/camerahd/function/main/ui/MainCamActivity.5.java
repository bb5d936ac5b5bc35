package com.sytenia.camerahd.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.FileNamer;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.image.singleselector.util.DimenUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Main camera screen. It routes the shutter through photo, video, collage and short-video paths
 * and drives the exposure slider, the shutter flash overlay and the sliding bottom panel.
 */
public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {
    public static float aspectRatio;
    public static float s4ButtonsOffset;
    public static float displayHeight;
    public long startRecord;
    public boolean capturing;
    public boolean capturing2;
    SeekBar exposureSeekBar;
    boolean collageActive;
    public AnimatorSet hdrLoadingAnimator;
    FloatingCameraButton floatingCameraButton;
    StickerView stickerView;
    boolean mediaCodecSupported;
    private TextView countdownText2;
    RelativeLayout topControlsLayout;
    private LinearLayout bottomBar2;
    RecyclerView effectRecycler;
    RecyclerView stickerRecycler;
    RecyclerView filterRecycler;
    TakePhotoButton takePhotoButton;
    ImageButton flashButton;
    ImageButton flashButton2;
    CollageComposer cameraModeSwitch;
    long recordStartTime;
    CircleProgressBar progressBar;
    ObjectAnimator pulseAnimator;
    private FrameLayout bannerContainer;
    boolean capturing3;
    public CameraController glController;
    public ImageButton shutterButton2;
    public GLRender glRender;
    String frontFlashMode = "front_flash_off";
    public boolean videoMode = false;
    public boolean recordingVideo = false;
    public boolean panelOpen = false;
    /**
     * Volatile because it is written on the UI thread and may be read from timer or GL threads.
     */
    private volatile int captureState = 0;
    int gridMode = 2;

    /**
     * Runs on a java.util.Timer thread, so it only posts a message and leaves view work to the
     * handler's thread. The null check lets the task fire harmlessly once the handler is cleared.
     */
    final class MainTickTask extends TimerTask {
        private MainTickTask() {
        }

        @Override
        public final void run() {
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Same pattern as MainTickTask, but posts to the hide-message handler instead.
     */
    final class HideMessageTask extends TimerTask {
        private HideMessageTask() {
        }

        @Override
        public final void run() {
            if (MainCamActivity.this.hideMessageHandler != null) {
                MainCamActivity.this.hideMessageHandler.sendEmptyMessage(273);
            }
        }
    }

    /**
     * Pages are prebuilt views kept in memory, not created on demand.
     */
    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // The view is added and then returned as the page key. This is why isViewFromObject
            // can compare by identity.
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position, so the list must not be reordered while the pager is
            // showing it.
            container.removeView(views.get(position));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The hide tasks below all run the same body. They hop to the UI thread because views cannot
     * be touched from the Timer thread. The collageHideTask check turns a late run into a no-op
     * once it has been cleared.
     */
    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.access$1000(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.access$1000(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideLensHintTask extends TimerTask {
        private HideLensHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.access$1000(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideFilterHintTask extends TimerTask {
        private HideFilterHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.access$1000(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideEffectHintTask extends TimerTask {
        private HideEffectHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.access$1000(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideStickerHintTask extends TimerTask {
        private HideStickerHintTask() {
        }

        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.access$1000(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // Fires the shutter once the timer delay has elapsed.
    final class ShutterTimerTask extends TimerTask {
        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // If autoFocusTask has been cleared before the delay ends, the timed shot is
                    // dropped.
                    if (MainCamActivity.this.autoFocusTask != null) {
                        MainCamActivity.this.onShutterPressed();
                    }
                }
            });
        }
    }

    /**
     * Single entry for the shutter button. Photo and video modes are handled in the first block.
     * The branch below it, for mode 5, toggles short-video capture, and its start path runs after
     * the first try block.
     */
    private void onShutterPressed() {
        try {
            // Clears any pending capture state on every press, before the branch is chosen.
            captureState = 0;
            if (IndicatorState.getMode() != 5) {
                if (videoMode) {
                    // A second press while recording stops the recording and restores the record
                    // icons, then returns.
                    if (recordingVideo) {
                        recordingVideo = false;
                        if (glController != null) {
                            glController.stopRecording();
                            showMoreButton();
                        }
                        if (takePhotoButton != null) {
                            // Tall screens (ratio above 1.8) use the "_s8" variant of the record
                            // drawable. The floating button always uses the plain one.
                            if (aspectRatio > 1.8) {
                                takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                            } else {
                                takePhotoButton.setImageResource(R.drawable.ic_record);
                            }
                        }
                        if (floatingCameraButton != null) {
                            floatingCameraButton.setImageResource(R.drawable.ic_record);
                        }
                        MobclickAgent.onEvent(this, "main_click_videostop");
                        return;
                    }
                    // The microphone permission is checked before recordingVideo is set, so a
                    // denied request leaves the state unchanged.
                    if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                        requestMicrophonePermission();
                        return;
                    }
                    recordingVideo = true;
                    if (takePhotoButton != null) {
                        if (aspectRatio > 1.8) {
                            takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                        } else {
                            takePhotoButton.setImageResource(R.drawable.ic_record_end);
                        }
                    }
                    if (floatingCameraButton != null) {
                        floatingCameraButton.setImageResource(R.drawable.ic_record_end);
                    }
                    if (!mediaCodecSupported) {
                        showMessage(getString(R.string.not_support_media_codec));
                        return;
                    }
                    if (glRender != null) {
                        // The callback is set before startRecording so the file produced by this
                        // recording reaches it. A null path, for a failed save, is ignored.
                        glRender.videoSavedCallback = new FileNamer.StringResultCallback() {
                            @Override
                            public final void onResult(final String path) {
                                if (path != null) {
                                    // The scan starts 500 ms after the save callback. The media
                                    // scan and thumbnail refresh run on a new thread; only the
                                    // view updates go back to the UI thread.
                                    MainCamActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            MainCamActivity.this.capturing2 = true;
                                            new Thread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    FileNamer.notifyMediaScanner(MainCamActivity.this.getApplicationContext(), path);
                                                    MainCamActivity.this.refreshGalleryThumb();
                                                    MainCamActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            MainCamActivity.this.findViewById(R.id.ll_video_time).setAlpha(1f);
                                                            if (MainCamActivity.this.pulseAnimator != null) {
                                                                MainCamActivity.this.pulseAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                }
                                            }).start();
                                        }
                                    }, 500L);
                                }
                            }
                        };
                    }
                    if (glController != null) {
                        glController.startRecording();
                        hideMoreButton();
                        return;
                    }
                } else {
                    // Restores the default UI first if a button is still selected, so the photo is
                    // not taken with a panel state left open.
                    if (isButtonSelected()) {
                        restoreDefaultUi();
                    }
                    capturing = true;

                    if (collageActive) {
                        // Grid mode 0 grabs one frame on the GL thread. It filters the frame,
                        // pauses and restarts the preview, then hands the bitmap to the collage
                        // composer.
                        if (gridMode == 0) {
                            glRender.runOnGlThread(new Runnable() {
                                @Override
                                public final void run() {
                                    MainCamActivity.this.glRender.prepareCapture();
                                    Bitmap bitmap = MainCamActivity.this.glRender.captureBitmap();
                                    Bitmap filtered = MainCamActivity.this.glRender.applyFilter(bitmap);
                                    CameraSession session = MainCamActivity.this.glController.cameraSession;
                                    try {
                                        // The preview is stopped only when the session is not
                                        // muted and fast capture is off. The restart below is
                                        // always scheduled.
                                        if (!session.muted && !CameraApplication.fastCapture && session.activity != null) {
                                            session.activity.runOnUiThread(new CameraSession.PreviewStopTask(session));
                                        }
                                        if (session.activity != null) {
                                            // The preview restarts 120 ms later through the decor
                                            // view. Without an activity it restarts at once
                                            // instead.
                                            session.activity.getWindow().getDecorView().postDelayed(new CameraSession.PreviewRestartTask(session), 120L);
                                        } else {
                                            session.restartPreview();
                                        }
                                    } catch (Exception e) {
                                    }
                                    MainCamActivity.this.cameraModeSwitch.addBitmap(filtered);
                                }
                            });
                            return;
                        }
                        // Grid modes 3, 2 and 1 take burst collages with 2000, 500 and 125 ms
                        // between shots. Any other mode does nothing here.
                        if (gridMode == 3) {
                            cameraModeSwitch.startCapture(2000L);
                            return;
                        }
                        if (gridMode == 2) {
                            cameraModeSwitch.startCapture(500L);
                            return;
                        }
                        if (gridMode == 1) {
                            cameraModeSwitch.startCapture(125L);
                            return;
                        }
                    } else {
                        resetCaptureState();
                    }
                }
                return;
            }
            // Short video is used only when it is enabled and no collage is active.
            if (!CameraApplication.shortVideoEnabled || collageActive) {
                return;
            }
            // capturing3 marks a short-video press in progress. A second press stops it, or
            // cancels it before recording starts.
            if (capturing3) {
                if (CameraApplication.isRecording) {
                    CameraApplication.isRecording = false;
                    if (takePhotoButton != null) {
                        if (aspectRatio > 1.8) {
                            takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                        } else {
                            takePhotoButton.setImageResource(R.drawable.ic_record);
                        }
                    }

                    // A clip shorter than 1200 ms or longer than 10000 ms is stopped after a delay
                    // of 1900 minus elapsed. For example, 800 ms elapsed gives a 1100 ms wait, so
                    // the stop lands about 1900 ms after the start. Above 1900 ms elapsed the
                    // delay is negative, and the stop runs without waiting.
                    if (System.currentTimeMillis() - recordStartTime < 1200 || System.currentTimeMillis() - recordStartTime > 10000) {
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            public final void run() {
                                MainCamActivity.access$34200();
                                MainCamActivity.this.cancelTimers();
                                MainCamActivity.this.resetProgress();
                                if (MainCamActivity.this.glController != null) {
                                    MainCamActivity.this.glController.stopRecording();
                                    MainCamActivity.this.showMoreButton();
                                }
                            }
                        }, 1900 - (System.currentTimeMillis() - recordStartTime));
                    } else {
                        cancelTimers();
                        resetProgress();
                        if (glController != null) {
                            glController.stopRecording();
                            showMoreButton();
                        }
                    }
                } else {
                    // Recording has not begun yet. Removing message 275 cancels the delayed start
                    // queued below.
                    handler.removeMessages(275);
                    cancelTimers();
                    resetProgress();
                }
                capturing3 = false;
                return;
            }
        } catch (Exception e) {
            try {
                ToastUtil.makeText(this, getResources().getString(R.string.error)).show();
            } catch (Exception e1) {

            }
            updateShutterState(false);
            return;
        }

        try {
            // Short video also needs the microphone. Without it the press only triggers the
            // permission request.
            if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                requestMicrophonePermission();
                return;
            }

            // Stickers are cleared before a short video starts.
            if (this.hasStickers()) {
                stickerView.clearStickers();
            }

            cancelControlsHide();
            hideCountdownText();
            progressBar.setVisibility(View.VISIBLE);
            // Ratios between 1.8 and 1.9 scale the ring to 1.3; all others scale it to 1.2.
            if (aspectRatio > 1.8 && aspectRatio < 1.9) {
                progressBar.animate().scaleX(1.3f).scaleY(1.3f).setDuration(350).start();
            } else {
                progressBar.animate().scaleX(1.2f).scaleY(1.2f).setDuration(350).start();
            }
            // The 350 ms delay matches the ring scale animation, so recording starts once the ring
            // has finished growing.
            handler.sendEmptyMessageDelayed(275, 350);

            capturing3 = true;
        } catch (Exception e) {
        }
    }

    /**
     * Binds the exposure slider to the camera's compensation range. The slider runs from 0, so
     * progress is shifted by the minimum value.
     */
    public final void setupExposureSlider() {

        try {
            CameraSession session = this.glController.cameraSession;
            if (session != null) {
                final CameraSession session2 = session;
                final CameraSession.CameraParameters params = session2.getExposureParameters();
                if (params != null) {
                    if (params.supported) {
                        // Example: a range of -12..12 gives a max of 24. A current value of 0 then
                        // maps to progress 12.
                        MainCamActivity.this.exposureSeekBar.setMax(params.maxValue - params.minValue);
                        MainCamActivity.this.exposureSeekBar.setProgress(session2.currentExposure() - params.minValue);
                        MainCamActivity.this.exposureSeekBar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener() {

                                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // Locks on the session so exposure is not set while
                                        // another thread starts or stops the camera. Changes made
                                        // while it is stopped are ignored.
                                        synchronized (session2) {
                                            if (session2.started) {
                                                try {
                                                    // Converts progress back to the camera value.
                                                    // Progress 12 with a min of -12 gives 0.
                                                    session2.setExposure(params.minValue + progress);
                                                } catch (RuntimeException e) {
                                                    try {
                                                        ToastUtil.makeText(MainCamActivity.this, MainCamActivity.this.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                                                    } catch (Exception e1) {

                                                    }
                                                }
                                            }
                                        }
                                    }

                                    public final void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public final void onStopTrackingTouch(SeekBar seekBar) {
                                        int current = seekBar.getProgress();
                                        // The same progress is stored under both the front and
                                        // rear keys.
                                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putInt("front_camera_exposure", current).apply();
                                        PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).edit().putInt("rear_camera_exposure", current).apply();
                                        MainCamActivity.access$21600(MainCamActivity.this);
                                    }
                                });
                        MainCamActivity.this.exposureSeekBar.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Touches cancel the scheduled auto-hide only when the rear camera
                                // is active.
                                if (!MainCamActivity.this.glRender.frontCamera) {
                                    if (MainCamActivity.this.isControlsHideScheduled()) {
                                        MainCamActivity.this.cancelControlsHide();
                                    }
                                    MainCamActivity.access$21700(MainCamActivity.this);
                                }
                                // Returning false lets the SeekBar still handle the drag itself.
                                return false;
                            }
                        });
                        // Exposure resets to 0 on every setup, so the slider's initial progress
                        // can differ from the applied value. An unsupported range also resets to
                        // 0, but gets no listener.
                        session2.setExposure(0);
                        return;
                    }
                    session2.setExposure(0);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Re-arms capture. With the front camera and front flash on, the banner and screen brightness
     * are restored before the preview resumes.
     */
    final void resetCaptureState() {
        captureState = 0;
        if (glController != null) {
            CameraSession session = glController.cameraSession;
            if (session != null) {
                if (glRender != null && glRender.frontCamera && CameraApplication.frontFlashOn) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    MainCamActivity.this.resetScreenBrightness();
                }
                session.resume();
            }
        }
    }

    /**
     * Flashes a 50%-black overlay over the preview's exact bounds to mimic a shutter.
     */
    public final void flashShutterEffect() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(0x80000000);
            RelativeLayout.LayoutParams parentlp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            // Copies the preview's margins and size so the overlay covers only the preview area.
            params.topMargin = parentlp.topMargin;
            params.bottomMargin = parentlp.bottomMargin;
            params.width = parentlp.width;
            params.height = parentlp.height;
            rootView.setLayoutParams(params);
        }
        // Cancels any running flash so rapid shots do not stack animators.
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
        hintAnimator = new AnimatorSet();
        // Alpha goes 0 to 1 and back to 0 within 100 ms. The end listener then hides the overlay
        // again.
        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(rootView, "alpha",
                0f, 0.5f, 1.0f, 0.5f, 0f);
        this.hintAnimator.setDuration(100);
        this.hintAnimator.play(objectAnimator0);
        this.hintAnimator.start();
        // The listener is attached after start. It still receives the end callback because the
        // animation is asynchronous.
        this.hintAnimator.addListener(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator paramAnimation) {
                super.onAnimationEnd(paramAnimation);
                if (rootView != null) {
                    rootView.setVisibility(View.INVISIBLE);
                }
            }

        });

    }

    /**
     * May be called off the UI thread, so all view work is posted. Each view is null-checked
     * because it may not exist yet.
     */
    public final void hideLoadingIndicator() {
        runOnUiThread(new Runnable() {
            public final void run() {
                if (MainCamActivity.this.hdrWaitView != null) {
                    MainCamActivity.this.hdrWaitView.setVisibility(View.GONE);
                }
                if (MainCamActivity.this.hdrLoadingView != null) {
                    MainCamActivity.this.hdrLoadingView.stop();
                }
                if (MainCamActivity.this.fadeAnimator != null) {
                    MainCamActivity.this.fadeAnimator.cancel();
                    MainCamActivity.access$18500(MainCamActivity.this);
                }
            }
        });
    }

    /**
     * Reads the timer preference in seconds and returns milliseconds. "3" gives 3000; a
     * non-numeric value gives 0, meaning no delay.
     */
    private long readTimerDelay() {
        String timer = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this).getString("preference_timer", "0");
        long timer_delay = 0;
        try {
            int timer_secs = Integer.parseInt(timer);
            timer_delay = ((long) timer_secs) * 1000;
        } catch (NumberFormatException exception) {

        }
        return timer_delay;
    }

    /**
     * Raises the bottom panel and hides the other controls. The panelOpen guard makes repeated
     * calls a no-op.
     */
    final void hideControlsPanel() {
        if (!panelOpen) {

            cancelToast();

            hideCountdownText();

            cancelControlsHide();
            zoomLensLayout.setVisibility(View.INVISIBLE);

            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.animate().setDuration(250).translationY(0);
            panelOpen = true;

            if (colorTempButton.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.INVISIBLE);
            }
            colorTempButton.setVisibility(View.INVISIBLE);
            beautyButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);

            stickerButton.setVisibility(View.INVISIBLE);
            galleryThumb.setVisibility(View.INVISIBLE);
            autoCollageButton.setVisibility(View.INVISIBLE);

            // The exposure controls are hidden only for the front camera with flashButton2
            // selected.
            if (glRender != null && glRender.frontCamera && flashButton2 != null && flashButton2.isSelected()) {
                exposureSeekBar.setVisibility(View.INVISIBLE);
                exposureLockButton.setVisibility(View.INVISIBLE);
                exposureLowIcon.setVisibility(View.INVISIBLE);
                exposureHighIcon.setVisibility(View.INVISIBLE);
            }

            // Upward (negative) offset for the shutter group, picked by screen ratio and notch
            // fit. With the settings scroll visible every band rises 80 dp further, for example
            // 167 becomes 247 above ratio 2.05.
            float d;

            if (MainCamActivity.this.settingsScroll != null && MainCamActivity.this.settingsScroll.getVisibility() == View.VISIBLE) {
                if (aspectRatio > 2.05) {
                    // For ratios above 1.9 a fitted notch adds 10 dp, for example 237 becomes 247.
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(247.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(237.0F);
                    }
                } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(237.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(227.0F);
                    }
                } else if (aspectRatio > 1.8) {
                    // For the 1.8 to 1.9 band only notchFitEnabled is checked, and it adds 46 dp
                    // (192 to 238).
                    if (ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(238.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(192.0F);
                    }
                } else if (aspectRatio > 1.6) {
                    d = -com.blankj.utilcode.util.d.a(247.0F);
                } else if (aspectRatio > 1.52) {
                    d = -com.blankj.utilcode.util.d.a(255.0F);
                } else {
                    d = -com.blankj.utilcode.util.d.a(265.0F);
                }

            } else {
                if (aspectRatio > 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(167.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(157.0F);
                    }
                } else if (aspectRatio > 1.9 && aspectRatio <= 2.05) {
                    if (ScreenUtil.isNotchScreen(this) && ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(157.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(147.0F);
                    }
                } else if (aspectRatio > 1.8) {
                    if (ScreenUtil.notchFitEnabled) {
                        d = -com.blankj.utilcode.util.d.a(158.0F);
                    } else {
                        d = -com.blankj.utilcode.util.d.a(112.0F);
                    }
                } else if (aspectRatio > 1.6) {
                    d = -com.blankj.utilcode.util.d.a(167.0F);
                } else if (aspectRatio > 1.52) {
                    d = -com.blankj.utilcode.util.d.a(175.0F);
                } else {
                    d = -com.blankj.utilcode.util.d.a(185.0F);
                }
            }

            // The running animation is cancelled first so the new offset is not fought by a
            // half-finished one.
            takePhotoButton.animate().cancel();
            takePhotoButton.animate().setListener(shutterStartListener).translationY(d).scaleX(0.9f).scaleY(0.9f).setDuration(250).start();
            takePhotoButton.setActive(false);

            // The progress ring moves with the shutter so it stays centred on it.
            progressBar.animate().setListener(shutterStartListener).translationY(d).scaleX(0.9f).scaleY(0.9f).setDuration(250).start();
            countdownText.animate().translationY(d).setDuration(250).start();

            if (MainCamActivity.this.closeButton.getVisibility() == View.VISIBLE) {
                // When the close button shows, the gallery thumb sits 50 dp higher to clear it.
                // Setting duration 0 makes it jump instead of animating.
                galleryThumb.animate().translationY(d - DimenUtil.dp2px(this, 50.0F)).setDuration(0).start();
            } else {
                galleryThumb.animate().translationY(d).setDuration(0).start();
            }
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(d).setDuration(0).start();
            findViewById(R.id.indicator_layout).setVisibility(View.INVISIBLE);
        }
    }

}
