package com.sytenia.camerahd.function.main.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.composite.CompositeFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.live.AliveJobService;
import com.sytenia.camerahd.function.main.service.NotificationJobService;
import com.sytenia.camerahd.function.main.service.NotificationService;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.ui.module.ColorTemperatureSeekBar;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.LabelUtil;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera screen activity. It keeps the on/off state of the settings menu in settingStates, indexed
 * by slot: 1 HDR, 6 vignette, 7 tilt shift, 8 noise reduction, 12 night. Each enable/disable
 * method writes its own slot and then refreshes the menu adapter.
 */
public class MainCamActivity extends AppCompatActivity
        implements SensorEventListener, View.OnClickListener,
            View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {


    /**
     * This is used both as the self-timer style delay and as the fade length of showMessage. Three
     * seconds at full-to-zero alpha.
     */
    private static final int TIMER_DELAY = 3000;
    private static final int MSG_CHECK_UI = 274;

    public static float aspectRatio;
    /**
     * This value is in megabytes. startRecording refuses to start below 10, so the default of 20
     * lets recording proceed until a real figure is stored.
     */
    public static long availableStorageMb = 20L;

    public static float displayWidth;
    public static float displayHeight;
    public static float displayDensity;
    ImageButton stickerButton;
    ImageButton beautyButton;
    public ImageButton moreButton;
    ImageButton galleryButton;
    TakePhotoButton takePhotoButton;
    ImageButton colorTempButton;
    ImageButton flashButton;
    ImageButton exposureLockButton;
    ImageButton autoCollageButton;
    ImageButton flashButton2;
    public View rootView;
    public SettingsHelper settingsHelper;
    RelativeLayout zoomLensLayout;
    ImageView gridIconView;
    ImageView lensIconView;
    ImageView hdrIconView;
    ImageView frontFocusOneX;
    ImageView frontFocusTwoX;
    FrameLayout bottomContainer, auxLayout, colorTempLayout;
    ImageView exposureLowIcon, exposureHighIcon;
    ScrollView settingsScroll;
    List<String> settingStates;
    RecyclerView effectRecycler;
    RecyclerView stickerRecycler;
    RecyclerView stickerRecycler2;
    RecyclerView lensRecycler;
    RecyclerView filterRecycler;
    public double zoomLevel;
    public boolean gpsReady = false;
    public boolean recordingVideo = false;
    String lastMode;
    ArrayList<String> filterNames = new ArrayList<>();
    ArrayList<String> recentFilterNames = new ArrayList<>();
    DownloadStickerPanel filterAdapter;
    LinearLayout bottomBar3;
    FloatingCameraButton floatingCameraButton;
    StickerView stickerView;
    public CameraUiHelper uiHelper;
    public GLRender glRender;
    public boolean stickerActive = false;
    boolean fragmentShowing;
    int beautyLevel;
    String flashMode = "flash_off";
    boolean collageActive;
    boolean foodModeOn;
    private GestureDetector gestureDetector;
    SeekBar exposureSeekBar;
    SeekBar vignetteSeekBar;
    CollageIndicatorView collageIndicator;
    LinearLayout indicatorRow;
    public CameraController glController;
    protected FilterFactory cameraController;
    protected MultiPassFilter cameraController2;
    public BottomMenuAdapter adapter;
    public boolean noiseReductionEnabled;
    boolean beautyActive;
    private static final int CAPTURE_STATE_NONE = 0;
    private static final int CAPTURE_STATE_TIMER_WAITING_AUTOFOCUS = 1;
    /**
     * This is volatile because the Timer thread schedules work around it while the UI thread reads
     * it. It only moves to the waiting state when a self-timer delay is armed.
     */
    private volatile int captureState = CAPTURE_STATE_NONE;
    public AnimatorSet fadeAnimator;
    private final Timer timer = new Timer();
    private TimerTask timerTask;

    public static boolean cameraReady = true;
    public long elapsedTime;
    private ObjectAnimator alphaAnimator;
    private FrameLayout flashIndicatorLayout;

    // Fixed list of page views shown in a pager.
    final class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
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
            return view == object;
        }
    }

    /**
     * The four hide tasks below share one body. They hop to the UI thread because Timer runs on
     * its own thread, and views may only be touched there. The null check on collageHideTask lets
     * a cancelled hint skip the hide.
     */
    final class HideHintTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        updateHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearOverlayTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        updateHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ConcealOverlayTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        updateHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideOverlayTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        updateHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // Fires the shutter once the self-timer delay has passed.
    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A timerTask of null means the countdown was cancelled before it fired, so
                    // the shutter is not triggered.
                    if (timerTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }


    /**
     * This task posts a message to the handler instead of touching views directly. The check runs
     * on the handler's thread.
     */
    final class HandlerPingTask extends TimerTask {
        @Override
        public final void run() {
            if (handler != null)
                handler.sendEmptyMessage(MSG_CHECK_UI);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Resets every zoom chip to its 1x selection. Only the 1x icons for the rear and front cameras
     * get the highlighted background, and all the others have their background cleared with
     * resource 0.
     */
    final void resetFocusButtons() {
        gridIconView.setImageResource(R.drawable.ic_rear_camera_faous_1x_select);
        gridIconView.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
        lensIconView.setImageResource(R.drawable.ic_rear_camera_faous_2x);
        lensIconView.setBackgroundResource(0);
        hdrIconView.setImageResource(R.drawable.ic_rear_camera_faous_3x);
        hdrIconView.setBackgroundResource(0);
        frontFocusOneX.setImageResource(R.drawable.ic_front_camera_faous_1x_select);
        frontFocusOneX.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
        frontFocusTwoX.setImageResource(R.drawable.ic_front_camera_faous_2x);
        frontFocusTwoX.setBackgroundResource(0);
    }

    /**
     * Tilt shift cannot coexist with HDR or noise reduction, so both are switched off first. The
     * preference is written only while the indicator is hidden.
     */
    public final void enableTiltShift() {
        if (isIndicatorHidden()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor saveFlashOnPref = sp.edit();
            saveFlashOnPref.putBoolean("preference_color_temperature_tilt_shift", true);
            saveFlashOnPref.apply();
        }
        if (isHdrOn())
            updateHdrState();
        if (noiseReductionEnabled)
            disableNoiseReduction();
        // Slot 7 is the tilt-shift menu entry.
        settingStates.set(7, "tilt_shift_on");
        glController.setTiltShiftEnabled(true);
        restoreDefaultUi();
    }

    public final void disableTiltShift() {
        if (isIndicatorHidden()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor saveFlashOnPref = sp.edit();
            saveFlashOnPref.putBoolean("preference_color_temperature_tilt_shift", false);
            saveFlashOnPref.apply();
        }
        settingStates.set(7, "tilt_shift_off");
        glController.setTiltShiftEnabled(false);
        // Both tilt variants are cleared, so this one method also serves to turn off line shift.
        glController.setLineShiftEnabled(false);
    }

    final void disableVignette() {
        settingStates.set(6, "vignette_off");
        glRender.setVignetteEnabled(false);
        vignetteSeekBar.setVisibility(View.GONE);
        adapter.menuUpdater.notifyChanged();
    }

    /**
     * Noise reduction first closes the collage and turns off HDR and both tilt-shift variants. It
     * then appends a CompositeFilter to the GL filter group.
     */
    public final void enableNoiseReduction() {
        noiseReductionEnabled = true;
        hideAuxiliaryControls();
        if (isHdrOn())
            updateHdrState();
        if (isTiltShiftOn())
            disableTiltShift();
        if (isTiltLineShift())
            disableTiltShift();
        settingStates.set(8, "reduction_on");
        // The filter is appended, not swapped. Turning the feature off appends an ImageFilter
        // rather than removing this one.
        glController.filterGroup.addFilter(new CompositeFilter(CameraApplication.getInstance()));
        restoreDefaultUi();
        if (stickerButton != null)
            stickerButton.setVisibility(View.INVISIBLE);
        resetEffects();
        auxLayout.setVisibility(View.INVISIBLE);
    }

    public final void disableNoiseReduction() {
        noiseReductionEnabled = false;
        settingStates.set(8, "reduction_off");
        glController.filterGroup.addFilter(new ImageFilter(CameraApplication.getInstance()));
        // The sticker button comes back only in modes other than 0 and 1. In those two modes it
        // stays as it was.
        if (IndicatorState.getMode() != 0) {
            if (IndicatorState.getMode() != 1) {
                if (stickerButton != null)
                    stickerButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entering food mode applies the saved torch preference to the session. It turns off pro mode,
     * HDR and beauty, and shows the color-temperature control with its saved value, defaulting to
     * 75.
     */
    public final void enterFoodMode() {
        MobclickAgent.onEvent(this, "main_click_food");
        restoreDefaultUi();
        foodModeOn = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isOpenTorch = sp.getBoolean("preference_open_torch_in_food", false);
        CameraSession session = glController.session;
        if (isOpenTorch) {
            flashButton.setImageResource(R.drawable.ic_food_flash_torch);
            // The session may still be null while the camera opens. flashMode is updated only when
            // it can be applied, so the field and the hardware stay in step.
            if (session != null) {
                flashMode = "flash_torch";
                session.setFlashMode(flashMode);
            }
        } else {
            flashButton.setImageResource(R.drawable.ic_food_flash_off);
            if (session != null) {
                flashMode = "flash_off";
                session.setFlashMode(flashMode);
            }
        }
        if (isProModeVisible()) {
            disableProMode();
        }
        if (isHdrOn())
            updateHdrState();
        if (beautyActive)
            setBeautyLevel(0);
        if (colorTempLayout.getVisibility() == View.VISIBLE) {
            restoreControls();
        }
        colorTempButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        stickerButton.setVisibility(View.INVISIBLE);
        bottomBar3.setVisibility(View.GONE);
        this.glRender.setFoodMode(true);

        ColorTemperatureSeekBar mSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        mSeekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 75));
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(this);
        // This is a one-time hint, and the flag is cleared even if showing the toast throws.
        if (sp2.getBoolean("preference_first_open_color_temperature", true)) {
            int screenHeight = ScreenUtil.getScreenHeight();
            try {
                Toast toast = ToastUtil.makeText(this, getResources().getString(R.string.first_open_food_mode_tip));
                // Tall screens, with an aspect ratio above 1.9, lift the toast to one third of the
                // screen height. Other screens use height/3.6. For example, a 2160 px height gives
                // an offset of 720 versus 600.
                if (MainCamActivity.aspectRatio > 1.9) {
                    toast.setGravity(Gravity.BOTTOM, 0, Math.round((screenHeight / 3.0f)));
                } else {
                    toast.setGravity(Gravity.BOTTOM, 0, Math.round((screenHeight / 3.6f)));
                }
                toast.show();
            } catch (Exception e) {

            }
            final SharedPreferences.Editor editor = sp2.edit();
            editor.putBoolean("preference_first_open_color_temperature", false);
            editor.apply();
        }
    }

    /**
     * Leaving food mode forces the flash off and clears the stored torch-in-food preference. Any
     * exception, including a null session, aborts the rest of the restore silently.
     */
    public final void exitFoodMode() {
        try {
            CameraSession session = this.glController.session;
            this.flashMode = "flash_off";
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_open_torch_in_food", false).apply();
            session.setFlashMode(this.flashMode);
            hideColorTemperature();
            foodModeOn = false;
            updateFlashMode();
            updateFlashMode();
            colorTempButton.setVisibility(View.INVISIBLE);
            // Mode 1 hides the beauty and sticker buttons.
            if (IndicatorState.getMode() != 1) {
                beautyButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
            } else {
                beautyButton.setVisibility(View.INVISIBLE);
                stickerButton.setVisibility(View.INVISIBLE);
            }
            if (this.settingStates.get(12).equals("night_on"))
                bottomBar3.setVisibility(View.VISIBLE);
            else
                bottomBar3.setVisibility(View.GONE);
            this.glRender.setFoodMode(false);
            if (isTiltShiftOn()) {
                disableTiltShift();
            } else if (isTiltLineShift()) {
                disableTiltShift();
            }
            // Mode 0 with a ready renderer shows beauty and hides color temperature again. This
            // overrides the earlier branch.
            if (IndicatorState.getMode() == 0 && this.glRender.ready) {
                beautyButton.setVisibility(View.VISIBLE);
                colorTempButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    public final void hideColorTemperature() {
        this.colorTempButton.setSelected(false);
        this.colorTempButton.setImageResource(R.drawable.selector_color_temperature);
        ColorTemperatureSeekBar mSeekBar = (ColorTemperatureSeekBar) this.findViewById(R.id.sb_color_temperature);
        mSeekBar.setVisibility(View.INVISIBLE);
    }

    final void enableFlashButton() {
        if (flashButton != null) flashButton.setClickable(true);
        updateFlashMode();
    }

    /**
     * This only acts while a collage is running. It closes the collage and makes the flash
     * clickable again.
     */
    final void hideAuxiliaryControls() {
        if (collageActive) {
            hideCollage();
            autoCollageButton.setVisibility(View.INVISIBLE);
            enableFlashButton();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // A missing camera permission triggers the combined request and skips the storage
            // check. Storage alone triggers the same request.
            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                requestCameraAndStoragePermission();
                return;
            }
            if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestCameraAndStoragePermission();
            }
        } catch (Exception e) {
            try {
                ToastUtil.makeText(this, R.string.camera_permission_denied_forever_message).show();
            } catch (Exception e0) {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The notification flag is reset on every start.
        sp.edit().putBoolean("notification", false).apply();
        // Background job or service scheduling is delayed 3 s after start. API 21+ uses job
        // scheduling, and older versions start the notification service directly unless it is
        // already running. Push defaults to enabled.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AliveJobService.schedule(MainCamActivity.this);
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this);
                        if (sp.getBoolean("preference_notification_push", true)) {
                            NotificationJobService.schedule(MainCamActivity.this);
                        }
                    } else if (!isServiceRunning(MainCamActivity.this, "com.sytenia.camerahd.function.main.service.NotificationService")) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainCamActivity.this);
                        if (sp.getBoolean("preference_notification_push", true)) {
                            NotificationService.start(MainCamActivity.this);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, 3000);
        this.settingsHelper = new SettingsHelper(this);
        try {
            ArrayList<String> filterTypes = new ArrayList<>();
            filterTypes.clear();
            final List<FilterType> filterTypeList = filterAdapter.filterTypes;

            // The static recent list is cleared and then replaced by this instance's list. Later
            // edits to recentFilterNames are therefore visible through the static field.
            if (recentFilterNames != null && recentFilterNames.size() > 0) {
                DownloadStickerPanel.recentStickerNames.clear();
                DownloadStickerPanel.recentStickerNames = recentFilterNames;
                DownloadStickerPanel.recentStickerCount = DownloadStickerPanel.recentStickerNames.size();
            }
            if (filterNames != null && filterNames.size() > 0) {
                for (int i = 0; i < filterNames.size(); i++) {
                    // Each saved name is inserted at index 2, so the last name ends up first. The
                    // list needs at least 2 entries, and an unknown name throws from valueOf.
                    // Either failure is swallowed and leaves the panel unrefreshed.
                    filterTypeList.add(2, FilterType.valueOf(filterNames.get(i)));
                }
            }
            filterAdapter.filterTypes = filterTypeList;
            filterAdapter.panelUpdater.notifyChanged();
        } catch (Exception ignored) {

        }
    }

    /**
     * This closes the "more" panel and reshows overlays hidden while it was open: the collage
     * indicator when a collage is active, and the bottom bar when night is on.
     */
    final void restoreDefaultUi() {
        if (collageActive)
            collageIndicator.setVisibility(View.VISIBLE);
        if (settingStates.get(12).equals("night_on"))
            bottomBar3.setVisibility(View.VISIBLE);
        FrameLayout rlMore3 = (FrameLayout) findViewById(R.id.rl_more);
        rlMore3.setVisibility(View.GONE);
        this.moreButton.setSelected(false);
        this.moreButton.setImageResource(R.drawable.ic_more);
    }

    final void hideSecondaryPanel() {
        if (this.indicatorRow != null) {
            if (this.indicatorRow.getVisibility() == View.VISIBLE) {
                this.indicatorRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called while the more menu must be unusable. It closes the panel if it is open and shows the
     * disabled icon.
     */
    private void hideMoreButton() {
        if (this.moreButton.isSelected()) {
            restoreDefaultUi();
        }
        hideSecondaryPanel();
        this.moreButton.setClickable(false);
        this.moreButton.setImageResource(R.drawable.ic_more_useless);
    }

    final void showMoreButton() {
        this.moreButton.setClickable(true);
        this.moreButton.setImageResource(R.drawable.ic_more);
    }

    final void resetExposure() {
        if (exposureLockButton.isSelected()) {
            showExposure();
        }
        CameraSession.CameraParameters cameraParameters = glController.session.getParameters();
        if (cameraParameters != null) {
            // The seek bar progress is the negated exposure compensation, so a compensation of 2
            // sets the progress to -2.
            exposureSeekBar.setProgress(-cameraParameters.exposureCompensation);
        } else {
            try {
                ToastUtil.makeText(MainCamActivity.this, MainCamActivity.this.getResources().getString(R.string.error)).show();
            } catch (Exception ignored) {

            }
        }
        flashButton2.setSelected(false);
        flashButton2.setImageResource(R.drawable.ic_flash_off);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureLockButton.setVisibility(View.INVISIBLE);
        exposureLowIcon.setVisibility(View.INVISIBLE);
        exposureHighIcon.setVisibility(View.INVISIBLE);
        zoomLensLayout.setVisibility(View.VISIBLE);
    }

    /**
     * HDR becomes "hdr_useless" when gpsReady is set or the hardware lacks support, and "hdr_off"
     * otherwise. It is never left on.
     */
    final void updateHdrState() {
        if (this.gpsReady) {
            if (settingStates != null)
                settingStates.set(1, "hdr_useless");
        } else if (isHardwareSupported()) {
            if (settingStates != null)
                settingStates.set(1, "hdr_off");
        } else {
            if (settingStates != null)
                settingStates.set(1, "hdr_useless");
        }
        if (adapter != null)
            adapter.menuUpdater.notifyChanged();
    }

    public final void showExposure() {
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);
        if (!glRender.ready) exposureLockButton.setVisibility(View.INVISIBLE);
        exposureSeekBar.setVisibility(View.VISIBLE);
        exposureLowIcon.setVisibility(View.VISIBLE);
        exposureHighIcon.setVisibility(View.VISIBLE);
        glController.unlockExposure();
    }

    public final void showMessage(String message) {
        final TextView textView = (TextView) findViewById(R.id.show_message);
        textView.setTextSize(18);
        textView.setText(message);
        // A previous fade is cancelled so that its end listener does not hide the new message
        // early. Cancel also fires onAnimationEnd, which hides the view before it is made visible
        // again below.
        if (alphaAnimator != null)
            alphaAnimator.cancel();
        textView.setVisibility(View.VISIBLE);
        // Alpha holds at 1 for the first half of the 3 s, then fades to 0 over the second half.
        alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1.0f, 1.0f, 0.0f});
        alphaAnimator.setDuration(TIMER_DELAY);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alphaAnimator.start();

    }

    final void stopRecording() {
        if (this.recordingVideo) {
            // The end-of-recording broadcast is sent before the renderer stops, then the record
            // icon is restored. Screens with an aspect ratio above 1.8 use the tall variant.
            android.support.v4.content.c.a(this).a(new Intent("end_record_video"));
            this.glRender.stopRecording();
            this.recordingVideo = false;
            if (MainCamActivity.aspectRatio > 1.8) {
                this.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                this.takePhotoButton.setImageResource(R.drawable.ic_record);
            }
            this.floatingCameraButton.setImageResource(R.drawable.ic_record);
            showMoreButton();
        }
    }

    /**
     * This checks, in order, the label block, camera readiness, at least 10 MB of storage, and a
     * pending timer, which gets cancelled instead. Modes 4 and 5 also need the microphone
     * permission.
     */
    final void startRecording() {
        if (LabelUtil.isBlocked(com.blankj.utilcode.util.b.a())) {
            return;
        }
        if (!cameraReady) {
            return;
        }
        if (availableStorageMb < 10) {
            try {
                ToastUtil.makeText(MainCamActivity.this, "Not enough storage").show();
            } catch (Exception ignored) {

            }
            return;
        }
        if (isProModeActive()) {
            cancelProModeHide();
            try {
                ToastUtil.makeText(MainCamActivity.this, MainCamActivity.this.getResources().getString(R.string.cancelled_timer)).show();
            } catch (Exception ignored) {

            }
            return;
        }
        if (!(IndicatorState.getMode() == 4
                || IndicatorState.getMode() == 5)
                || PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            if (!this.recordingVideo && !CameraApplication.capturing) {
                long delay = readTimerDelay();
                // A non-zero delay arms the countdown and returns. DeferredActionTask fires the
                // shutter when it runs. A recording in progress or an active capture skips the
                // delay and goes straight to the shutter.
                if (delay != 0) {
                    this.captureState = CAPTURE_STATE_TIMER_WAITING_AUTOFOCUS;
                    // elapsedTime holds the absolute wall-clock time the shot is due. For example,
                    // a 3000 ms delay set at time t gives t+3000.
                    this.elapsedTime = System.currentTimeMillis() + delay;
                    this.timerTask = new DeferredActionTask();
                    this.timer.schedule(this.timerTask, delay);
                    return;
                }
            }
            onShutterPressed();
        } else {
            requestMicrophonePermission();
        }
    }
}
