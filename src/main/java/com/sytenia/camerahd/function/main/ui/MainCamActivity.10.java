package com.sytenia.camerahd.function.main.ui;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.render.filter.base.FilterParamsParser;
import com.sytenia.camerahd.function.main.filter.render.GlFilter;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.BasicEffectFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.CustomShaderParams;
import com.sytenia.camerahd.function.main.effects.render.filter.custom.SimpleEffectFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.group.DefaultFilterGroup;
import com.sytenia.camerahd.function.main.effects.render.filter.group.FilterGroupParams;
import com.sytenia.camerahd.function.main.effects.render.filter.group.ParamFilterGroup;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.overlay.OverlayParams;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.preset.PresetParams;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderFilter;
import com.sytenia.camerahd.function.main.effects.render.filter.shader.ShaderParams;
import com.sytenia.camerahd.function.main.util.FileUtils;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.ui.filter.FilterListView;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.CamUtil;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.image.singleselector.view.CustomViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {

    private static final int MSG_COUNTDOWN = 0;
    private static final int MSG_MODE_CHANGED = 10001;
    private static final int MSG_BEAUTY_CHANGED = 10002;
    private static final int MSG_MODE_OPENED = 10003;
    private static final int MSG_MODE_CLOSED = 10005;
    public static float screenRatio;
    public static boolean ratioFullScreen;
    TakePhotoButton takePhotoButton;
    // 美颜界面
    FrameLayout beautyPanel;
    ImageButton filterButton;
    RecyclerView filterRecycler, effectRecycler;
    // 页面控制
    RelativeLayout bottomBar;
    ScrollView panelContent;
    LinearLayout indicatorRow;
    // 摄像头
    public GLRender glRender;
    public CameraController glController;
    public MainCamLayoutManager uiController;
    // 基本控件
    public ImageButton moreButton;
    public CircleImageView galleryView;
    ImageButton beautyIndicator;
    private TextView infoText;
    private ValueAnimator blinkAnimator;
    // 滤镜
    FilterType currentFilter = FilterType.NONE;
    boolean collageActive;
    EffectCatalog.EffectItem currentEffect = null, backupEffect = null;
    // Beauty
    ImageButton beautyButton;
    private FrameLayout bannerContainer;
    FilterListView renderHolder;
    CustomViewPager beautyPager;
    private ImageView beautyIcon;
    private TextView beautyLabel2;

    // 相机设置
    String flashMode = "flash_off";
    public boolean panelOpen = false;
    boolean isAutoFocus = true;
    // Sticker
    public boolean stickerActive = false;
    boolean filterActive = false, beautyActive = false;

    private Toast toastHelper;
    public SettingsHelper photoSettingsHelper;
    private double lastLatitude = 0, lastLongitude = 0;
    boolean fromPreview = false;
    public boolean capturing;
    boolean galleryIdle = true;
    boolean exiting = false;
    // 音量切换
    private AudioManager audioManager;
    Handler countdownHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MSG_COUNTDOWN) {
                countdownHandler.post(countdownRunnable);
            }
        }
    };
    int displayRotation = 1;
    boolean isReady = true;
    boolean toneSelected = false;
    boolean faceliftSelected = false;
    boolean bigEyesSelected = false;
    // 美颜Edit状态
    int beautyLevel;


    // 按类型读取目录下的 params.txt（及 glsl）构建滤镜组
    static MultiPassFilter createFilter(int type, String dir) {
        MultiPassFilter multiPassFilter = new DefaultFilterGroup();
        multiPassFilter.addFilter(new GlFilter());
        // A negative type yields only the base pass, without touching the directory.
        if (type < 0) {
            return multiPassFilter;
        }
        try {
            FileInputStream fileInputStream;
            switch (type) {
                case 0:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    ShaderParams shaderParams = FilterParamsParser.parseShaderParams(FileUtils.readAll(fileInputStream));
                    fileInputStream = new FileInputStream(new File(dir, "glsl"));
                    shaderParams.shaderSource = FileUtils.readAll(fileInputStream);
                    multiPassFilter.addFilter(new ShaderFilter(dir, shaderParams));
                    break;
                case 1:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    PresetParams presetParams = FilterParamsParser.parsePresetParams(FileUtils.readAll(fileInputStream));
                    multiPassFilter.addFilter(new PresetFilter(dir, presetParams));
                    break;
                case 2:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    CustomShaderParams customParams = FilterParamsParser.parseCustomShaderParams(FileUtils.readAll(fileInputStream));
                    fileInputStream = new FileInputStream(new File(dir, "glsl"));
                    customParams.shaderSource = FileUtils.readAll(fileInputStream);
                    multiPassFilter.addFilter(new CustomShaderFilter(dir, customParams));
                    break;
                case 3:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    FilterGroupParams groupParams = FilterParamsParser.parseGroupParams(dir, FileUtils.readAll(fileInputStream));
                    // Type 3 replaces the default group with one built from the parsed parameters,
                    // so the base pass added earlier is discarded and a new one is appended to
                    // this group.
                    multiPassFilter = new ParamFilterGroup(dir, groupParams);
                    multiPassFilter.addFilter(new GlFilter());
                    break;
                case 4:
                    fileInputStream = new FileInputStream(new File(dir, "params.txt"));
                    OverlayParams overlayParams = FilterParamsParser.parseOverlayParams(FileUtils.readAll(fileInputStream));
                    multiPassFilter.addFilter(new OverlayFilter(dir, overlayParams));
                    break;
                // Types 5 and 6 need no files from the directory.
                case 5:
                    multiPassFilter.addFilter(new SimpleEffectFilter());
                    break;
                case 6:

                    multiPassFilter.addFilter(new BasicEffectFilter());
                    break;
            }
        } catch (IOException | JSONException e) {
            return multiPassFilter;
        }
        return multiPassFilter;
    }

    @Override
    public final void onEvent(int rotation, String faceMode) {
        displayRotation = rotation;
        if (!(renderHolder == null || renderHolder.adapter == null)) {
            renderHolder.adapter.setDisplayRotation(displayRotation);
        }
        if (faceMode != null) {
            if (faceMode.equals("no_need_face")) {
                CameraApplication.skipFaceDetection = true;
            } else if (faceMode.equals("need_face")) {
                CameraApplication.skipFaceDetection = false;
            }
        }
    }

    // 退出拍照页面界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
            View collageBackground = findViewById(R.id.rl_collage_bg);
            if (settingsFragment == null) {
                // While a panel is open, Back closes the topmost layer first: collage background,
                // then indicator row, then the more menu, then the controls. It never leaves the
                // screen from this state.
                if (panelOpen) {
                    if (collageBackground.getVisibility() == View.VISIBLE) {
                        collageBackground.setVisibility(View.GONE);
                    } else if (indicatorRow.getVisibility() == View.VISIBLE) {
                        indicatorRow.setVisibility(View.GONE);
                    } else if (moreButton.isSelected()) {
                        restoreDefaultUi();
                    } else {
                        restoreControls();
                    }
                } else if (collageBackground.getVisibility() == 0) {
                    collageBackground.setVisibility(View.GONE);
                } else if (indicatorRow.getVisibility() == 0) {
                    indicatorRow.setVisibility(View.GONE);
                } else if (moreButton.isSelected()) {
                    restoreDefaultUi();
                } else {
                    // Set before the reset calls below so code they trigger can tell the screen is
                    // being left.
                    exiting = true;
                    resetBeauty();
                    //退出摄像头，恢复原来的曝光补偿
                    PreferenceManager.getDefaultSharedPreferences(this).edit().remove("rear_camera_exposure").apply();
                    // Full-screen ratio is remembered only when indicator index 3 is selected.
                    if (IndicatorState.getSelectedIndex() == 3) {
                        if (ratioFullScreen) {
                            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_ratio_fs_when_exit_app", true).apply();
                        }
                    }

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("indicator_select_index_when_finish", IndicatorState.getSelectedIndex()).apply();
                    // Night scene settings are reset on every exit, so a new session never starts
                    // in night mode.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_photo_night_scene_iso_value", "auto").apply();

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_photo_night_scene", false).apply();

                    if (CameraApplication.needResetModes || CameraApplication.needResetViews) {
                        CameraApplication.needResetModes = false;
                        CameraApplication.needResetViews = false;
                        cancelTimers();
                        resetProgress();
                        // Called twice so the more button is shown again after reset, which may
                        // change the controls.
                        showMoreButton();
                        if (glController != null) {
                            glController.reset();
                            showMoreButton();
                        }
                    }

                    try {
                        Intent intent = new Intent(this, HomeCamS10Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // finish runs only if the home activity resolves; otherwise Back is
                        // consumed and the screen stays.
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            finish();
                            overridePendingTransition(R.anim.activity_homepage_in, 0);
                        }
                    } catch (Exception e) {
                    }
                }
                // Back is consumed here whenever no settings fragment is shown; with the fragment
                // present it goes to the default handler so the fragment can be closed.
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            String string = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (string != null) {
                if (string.equals("volume_take_pictures")) {
                    startRecording();
                } else if (string.equals("volume_record_video")) {
                    startRecording();
                } else if (string.equals("volume_zoom")) {
                    // Volume down makes each step smaller, e.g. three presses pass -0.01, -0.02
                    // and -0.03; the opposite counter is zeroed so changing direction restarts at
                    // a single step.
                    lastLongitude = lastLongitude - 0.01d;
                    lastLatitude = 0.0d;
                    glController.zoomHelper.zoomBy(lastLongitude);
                    showMessage("x " + CamUtil.formatZoom(glController.getZoomRatio()));
                } else if (string.equals("volume_system_volume")) {
                    try {
                        // Stream 1 is the system stream; the call lowers it by one step and shows
                        // the volume UI. Some devices throw SecurityException here, which only
                        // shows an error toast.
                        audioManager.adjustStreamVolume(1, -1, 1);
                    } catch (SecurityException e2) {
                        try {
                            ToastUtil.makeText(this, getResources().getString(R.string.error)).show();
                        } catch (Exception e3) {
                        }
                    }
                }
            }
            // Volume keys are always consumed, so the system volume changes only through the
            // branch above.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            String string = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (string != null) {
                if (string.equals("volume_take_pictures")) {
                    startRecording();
                } else if (string.equals("volume_record_video")) {
                    startRecording();
                } else if (string.equals("volume_zoom")) {
                    // Mirror of volume down: each press in the same direction grows the zoom step
                    // by 0.01.
                    lastLatitude = lastLatitude + 0.01d;
                    lastLongitude = 0.0d;
                    glController.zoomHelper.zoomBy(lastLatitude);
                    showMessage("x " + CamUtil.formatZoom(glController.getZoomRatio()));
                } else if (string.equals("volume_system_volume")) {
                    try {
                        audioManager.adjustStreamVolume(1, 1, 1);
                    } catch (SecurityException e4) {
                        try {
                            ToastUtil.makeText(this, getResources().getString(R.string.error)).show();
                        } catch (Exception e5) {
                        }
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    final void cancelToast() {
        if (toastHelper != null) {
            toastHelper.cancel();
        }
    }

    // 拍照或拍摄之后，从图库中加载缩略图至相机前选择
    public final void loadGalleryThumbnail() {
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] objArr) {
                return loadThumbnail();
            }

            @Override
            protected final void onPostExecute(Object obj) {
                // The cached media entry is cleared after every load so the next lookup queries
                // the media store again.
                Bitmap bitmap = (Bitmap) obj;
                if (photoSettingsHelper != null) {
                    photoSettingsHelper.cachedEntry = null;
                }
                if (bitmap != null) {
                    setGalleryBitmap(bitmap);
                    setGalleryHighlight(false);
                } else {
                    MainCamActivity.showDefaultGalleryIcon(MainCamActivity.this);
                    setGalleryHighlight(false);
                }
                MainCamActivity.finishThumbnailLoad(MainCamActivity.this);
            }

            private Bitmap loadThumbnail() {
                SettingsHelper.MediaEntry imageEntry = photoSettingsHelper.findLatest(false);
                SettingsHelper.MediaEntry videoEntry = photoSettingsHelper.findLatest(true);
                // Picks the newer of the latest image and latest video by dateTaken; if only one
                // exists it is used, if neither exists the result is null. On equal dateTaken the
                // image wins.
                SettingsHelper.MediaEntry latest = (imageEntry == null || videoEntry != null) ? (imageEntry != null || videoEntry == null) ? (imageEntry == null || videoEntry == null) ? null : imageEntry.dateTaken < videoEntry.dateTaken ? videoEntry : imageEntry : videoEntry : imageEntry;
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // While the keyguard restricts input no thumbnail is loaded, so the gallery button
                // falls back to its default icon instead of showing the last capture on a locked
                // screen.
                boolean locked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
                if (latest == null || getContentResolver() == null || locked) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    if (latest.isVideo) {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), latest.id, 1, null);
                    } else {
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), latest.id, 1, null);
                    }
                } catch (NoClassDefFoundError noClassDefFoundError) {
                } catch (Exception e) {
                }
                // Orientation 0 needs no rotation, so the extra bitmap copy is skipped.
                if (bitmap != null && latest.orientation != 0) {
                    Matrix matrix = new Matrix();
                    // Rotates around the bitmap centre, e.g. a 320x240 thumbnail with orientation
                    // 90 turns about (160, 120), so it is not shifted out of the frame.
                    matrix.setRotate((float) latest.orientation, ((float) bitmap.getWidth()) * 0.5f, ((float) bitmap.getHeight()) * 0.5f);
                    try {
                        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // createBitmap may return the same instance when the matrix changes
                        // nothing; recycling it in that case would destroy the bitmap being
                        // returned, so the source is recycled only when a new one was made.
                        if (createBitmap != bitmap) {
                            bitmap.recycle();
                            bitmap = createBitmap;
                        }
                    } catch (Throwable th) {
                    }
                }
                return bitmap;
            }
        }.execute(new Void[0]);
    }

    // 画廊设置图片
    public final void setGalleryBitmap(Bitmap bitmap) {
        // With the front camera and screen flash, the capture ends here, so the banner is hidden
        // and normal brightness restored.
        if (glRender != null && glRender.isFrontCamera && CameraApplication.frontFlashOn) {
            bannerContainer.setVisibility(View.GONE);
            setScreenBrightness(readScreenBrightness());
        }
        ((CircleImageView) findViewById(R.id.civ_gallery)).setImageBitmap(bitmap);
        showGalleryThumbnail();
        capturing = false;
        if (fromPreview) {
            // When the saved picture went through extra processing the countdown runs after 100
            // ms, otherwise after 350 ms.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_watermark", false) || hasStickers() || beautyActive || filterActive || stickerActive) {
                countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 100);
                return;
            }
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 350);
        }
    }

    // 拍照时预览图片
    public final void reviewSavedPicture(String str) {
        // Review opens only for a capture in progress that did not come from the preview, and
        // never for photos taken for another app.
        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_review_pictures", false) || collageActive) && !fromPreview && capturing && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("deal_with_third_party_camera_photo", false)) {
            int rotation = uiController.cameraRotation;
            Intent intent = new Intent(this, CamPhotoShowActivity.class);
            intent.putExtra("saved_image_file", str);
            intent.putExtra("saved_image_rotation", rotation);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, 0);
        }
    }

    // 画廊缩略图选择状态变化交互
    public final void setGalleryHighlight(final boolean highlight) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CircleImageView circleImageView = (CircleImageView) findViewById(R.id.civ_gallery);
                if (highlight) {
                    galleryIdle = false;
                    if (blinkAnimator == null) {
                        // Pulses the thumbnail between alpha 200 and 63 white every 500 ms,
                        // reversing forever until cancelled.
                        blinkAnimator = ValueAnimator.ofInt(Color.argb(200, 255, 255, 255), Color.argb(63, 255, 255, 255));
                        blinkAnimator.setEvaluator(new ArgbEvaluator());
                        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        blinkAnimator.setDuration(500);
                    }
                    // A new listener is added on every highlight call and none is removed, so
                    // repeated highlights stack listeners on the shared animator.
                    blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            circleImageView.setColorFilter(((Integer) valueAnimator.getAnimatedValue()).intValue(), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                    blinkAnimator.start();
                } else if (blinkAnimator != null) {
                    galleryIdle = true;
                    blinkAnimator.cancel();
                }
                // Runs in both branches, so the tint is cleared right away and the animator's
                // update listeners set it again while it runs.
                circleImageView.setColorFilter(null);
            }
        });
    }


    // 选择相机状态
    public final void updateCaptureState() {
        int index = IndicatorState.getSelectedIndex();
        // Index 0 turns beauty off and hides the indicator whatever the camera.
        if (index == 0) {
            applyBeautyLevel(MSG_MODE_CLOSED);
            if (beautyIndicator != null) {
                beautyIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (glRender != null) {
            if (glRender.isFrontCamera) {
                // Front camera uses its own saved level on API 21+ or devices with at least 2 GB
                // memory, otherwise the rear level.
                if (Build.VERSION.SDK_INT >= 21 || CameraApplication.getTotalMemoryMb() >= 2048) {
                    applyBeautyLevel(MainCamActivity.MSG_BEAUTY_CHANGED);
                } else {
                    applyBeautyLevel(MainCamActivity.MSG_MODE_OPENED);
                }
            } else {
                isAutoFocus = true;
                // On the rear camera beauty is off while a sticker or filter is active.
                if (!stickerActive && !filterActive) {
                    applyBeautyLevel(MainCamActivity.MSG_MODE_OPENED);
                } else {
                    applyBeautyLevel(MainCamActivity.MSG_MODE_CLOSED);
                }
            }
        }
    }

    // 相机模式选择
    public final void applyBeautyLevel(int value) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        int beautyLevel = 0;
        int rearLevel = defaultSharedPreferences.getInt("preference_rear_beauty_level", 0);
        int frontLevel = defaultSharedPreferences.getInt("preference_front_beauty_level", 3);

        switch (value) {
            // Mode change and mode open both use the rear level (default 0); beauty change uses
            // the front level (default 3).
            case MSG_MODE_CHANGED:
            case MSG_MODE_OPENED:
                beautyLevel = rearLevel;
                break;
            case MSG_BEAUTY_CHANGED:
                beautyLevel = frontLevel;
                break;
            // 10004 forces level 3 only on the front camera; otherwise it falls through to default
            // and the level stays 0, as does any unknown value, including close.
            case 10004:
                if (glRender != null && glRender.isFrontCamera) {
                    beautyLevel = 3;
                    break;
                }
            default:
                break;
        }

        setBeautyLevel(beautyLevel);
    }

    // 用于保存当前界面显示美颜Tab的level
    public final void setBeautyLevel(int beautyLevel) {
        // isReady is set true just above, so the branches below always take the selected style.
        isReady = true;
        toneSelected = false;
        bigEyesSelected = false;
        faceliftSelected = false;

        if (beautyLevel == 0) {
            beautyActive = false;
            if (beautyButton != null) {
                beautyButton.setImageResource(R.drawable.selector_beauty);
            }
            if (!(filterActive || stickerActive)) {
                if (beautyIndicator != null) {
                    beautyIndicator.setVisibility(View.INVISIBLE);
                }
            }
            this.beautyLevel = 0;
            if (isReady) {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautyLabel2.setTextColor(getResources().getColor(R.color.primary_color_blue));
            } else {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth);
                beautyLabel2.setTextColor(-1);
            }
        } else {
            beautyActive = true;
            if (beautyButton != null) {
                beautyButton.setImageResource(R.drawable.selector_beauty_slt);
            }
            if (beautyIndicator != null) {
                beautyIndicator.setVisibility(View.VISIBLE);
            }
            // HDR state is rechecked whenever beauty turns on.
            updateHdrState();
            this.beautyLevel = beautyLevel;
            if (isReady) {
                beautyIcon.setImageResource(R.drawable.ic_beauty_smooth_sel);
                beautyLabel2.setTextColor(getResources().getColor(R.color.primary_color_blue));
            }
        }
        refreshBeautyTabs();
        beautyPager.setCurrentItem(0);
        if (glRender != null) {
            // The level is saved for the active camera only, so front and rear keep separate
            // values. Without a renderer nothing is saved.
            glRender.setBeautyLevel(this, beautyLevel);
            if (glRender.isFrontCamera) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", beautyLevel).apply();
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", beautyLevel).apply();
        }
    }

    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Pages are fixed views from the list; the same instance is added and removed, never
            // recreated.
            View view = views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(views.get(i));
        }

        @Override
        public final int getCount() {
            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    final class ClearOverlayTask extends TimerTask {
        private ClearOverlayTask() {
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Runs on the UI thread and acts only if the hide task is still set, so a task
                    // cancelled meanwhile does nothing.
                    if (collageHideTask != null) {
                        MainCamActivity.clearHintTimer(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideHintTask extends TimerTask {
        private HideHintTask() {}

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        MainCamActivity.clearHintTimer(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The shutter fires only if the autofocus task is still pending when the timer
                    // runs.
                    if (autoFocusTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }
}
