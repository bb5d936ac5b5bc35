package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.base.common.toast.ToastUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.sytenia.camerahd.function.main.billing.BillingHelper;
import com.sytenia.camerahd.function.main.effects.EffectAdapter;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.CameraIndicator;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.module.CircleProgressBar;
import com.sytenia.camerahd.function.main.util.DialogHelper$1;
import com.sytenia.camerahd.function.main.util.DialogHelper$2;
import com.sytenia.camerahd.function.main.util.DialogHelper$3;
import com.sytenia.camerahd.function.main.util.DialogHelper$4;
import com.sytenia.camerahd.function.main.util.DialogHelper$5;
import com.sytenia.camerahd.function.main.util.DialogHelper$6;
import com.sytenia.camerahd.function.main.util.RegionInfo;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener,
        View.OnTouchListener, BillingHelper.BillingCallback, MultiPassFilter.FilterListener {

    public static float previewWidth;
    public static float displayWidth;
    public static float displayHeight;
    public static float previewHeight;
    public static boolean fullscreenRatio;
    public static MainCamActivity instance;
    public static long availableStorageMb = 20L;
    public static boolean switchingCamera;
    public static boolean switchingFacing;

    SeekBar exposureSeekBar;
    ImageView exposureLowIcon;
    ImageView exposureHighIcon;
    public BottomMenuAdapter adapter;
    public boolean fragmentShowing;
    public double accelX;
    public double zoomLevel;
    ImageButton filterButton;
    ImageButton stickerButton;
    StickerView stickerView;
    boolean stickerVisible;
    private TextView countdownText;
    RelativeLayout bottomBar;
    private LinearLayout bottomLayout;
    DownloadStickerPanel filterAdapter;
    EffectAdapter cameraEffects;
    public AnimatorSet fadeAnimator;
    protected FilterFactory filterFactory;
    private FrameLayout bottomContainer;
    RecyclerView filterRecycler;
    ScrollView settingsScroll;
    ImageButton flashButton;
    FrameLayout beautyPanel;
    FrameLayout auxLayout;
    ImageButton beautyIndicator;
    int pendingFilterValue;
    boolean camera2Available;
    LinearLayout bottomControls;
    LinearLayout topControls;
    List<String> settingStates;
    long lastActivityTime;
    private Timer focusTimer;
    CircleProgressBar progressBar;
    private int pendingCount;
    private TextView longPressTipText;
    FrameLayout maskView;
    private double lastAngle;
    private boolean isFlat;
    private double azimuthDegrees;
    String currentFilterName;
    FilterType currentFilterType;
    public CameraController glController;
    public ImageButton switchCameraButton;
    public MainCamLayoutManager uiController;
    public FrameLayout previewContainer;
    public SettingsHelper settingsHelper;
    public GLRender glRender;
    EffectCatalog.EffectItem currentEffect = null;
    String flashMode = "flash_off";
    String frontFlashMode = "front_flash_off";
    public boolean panelOpen = false;
    public boolean stickerActive = false;
    public boolean gpsReady = false;
    boolean filterActive = false;
    boolean beautyActive = false;
    private final float[] accelerometerValues = new float[3];

    final class HandlerPingTask extends TimerTask {
        private HandlerPingTask() {
        }

        HandlerPingTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(274);
            }
        }
    }

    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            View v = this.views.get(position);
            viewGroup.addView(v);
            return v;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    final class HideHintTask extends TimerTask {
        private HideHintTask() {
        }

        HideHintTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.resetCollage(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideTipTask extends TimerTask {
        private HideTipTask() {
        }

        HideTipTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.resetCollage(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearOverlayTask extends TimerTask {
        private ClearOverlayTask() {
        }

        ClearOverlayTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.resetCollage(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.autoFocusTask != null) {
                        MainCamActivity.this.onShutterPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        if (n2 == 1 && 3 == n) {
            if (DownloadStickerPanel.selectedNames.size() > 0) {
                DownloadStickerPanel.selectedNames.clear();
                DownloadStickerPanel.selectedTypes.clear();
                DownloadStickerPanel.selectedCount = 0;
            }
            int n3 = this.filterAdapter.findFilterPosition(intent.getStringExtra("apply_filter"));
            this.filterAdapter.clearSelection();
            this.filterAdapter.setSelectedPosition(n3);
            this.filterAdapter.notifyDataSetChanged();
            this.filterRecycler.b_(n3);
            this.glRender.setFilter(this.filterAdapter.getFilterName(n3 - 95), this.filterAdapter.getFilterType(n3));
            this.currentFilterName = this.filterAdapter.getFilterName(n3 - 95);
            this.currentFilterType = this.filterAdapter.getFilterType(n3);
            this.filterActive = true;
            this.beautyPanel.setVisibility(View.VISIBLE);
            this.auxLayout.setVisibility(View.INVISIBLE);
            this.filterButton.setImageResource(com.sytenia.camerahd.R.drawable.selector_filter_slt);
            this.beautyIndicator.setVisibility(View.VISIBLE);
            this.updateHdrState();
        }
    }

    final void requestCameraAndStoragePermission() {
        try {
            PermissionUtils utils = PermissionUtils.b("android.permission-group.CAMERA",
                    "android.permission-group.STORAGE");
            utils.a_4 = new PermissionUtils.b() {
                @Override
                public final void a(final PermissionUtils.b.a request) {
                    request.a();
                }
            };
            utils.b = new PermissionUtils.a() {
                @Override
                public final void a(final List<String> list) {
                    if (!list.isEmpty()) {
                        final Activity activity = com.blankj.utilcode.util.a.a();
                        if (activity != null) {
                            new android.support.v7.app.a.a_2(activity).a()
                                    .a(com.sytenia.camerahd.R.string.camera_permission_denied_forever_message)
                                    .a(android.R.string.ok, new DialogHelper$4())
                                    .b(android.R.string.cancel, new DialogHelper$3(activity)).b().c().show();
                        }
                        return;
                    }
                    try {
                        MainCamActivity.this.finish();
                    } catch (Exception ex) {
                    }
                }
            };
            utils.c = new PermissionUtils.d() {
                @Override
                public final void a(final Activity activity) {
                    com.blankj.utilcode.util.l.a(activity);
                }
            };
            utils.d();
        } catch (Exception ignored) {
            try {
                ToastUtil.makeText(this, com.sytenia.camerahd.R.string.camera_permission_denied_forever_message).show();
            } catch (Exception ignored2) {
            }
        }
    }

    final void requestMicrophonePermission() {
        try {
            PermissionUtils utils = PermissionUtils.b("android.permission-group.MICROPHONE");
            utils.a_4 = new PermissionUtils.b() {
                @Override
                public final void a(final PermissionUtils.b.a request) {
                    request.a();
                }
            };
            utils.b = new PermissionUtils.a() {
                @Override
                public final void a(final List<String> list) {
                    if (!list.isEmpty()) {
                        final Activity activity = com.blankj.utilcode.util.a.a();
                        if (activity != null) {
                            new android.support.v7.app.a.a_2(activity).a()
                                    .a(com.sytenia.camerahd.R.string.microphone_permission_denied_forever_message)
                                    .a(android.R.string.ok, new DialogHelper$6())
                                    .b(android.R.string.cancel, new DialogHelper$5()).b().c().show();
                        }
                    }
                }
            };
            utils.c = new PermissionUtils.d() {
                @Override
                public final void a(final Activity activity) {
                    com.blankj.utilcode.util.l.a(activity);
                }
            };
            utils.d();
        } catch (Exception ignored) {
            try {
                ToastUtil.makeText(this, com.sytenia.camerahd.R.string.microphone_permission_denied_forever_message).show();
            } catch (Exception ignored2) {
            }
        }
    }

    public static void requestLocationPermission() {
        try {
            PermissionUtils utils = PermissionUtils.b("android.permission-group.LOCATION");
            utils.a_4 = new PermissionUtils.b() {
                @Override
                public final void a(final PermissionUtils.b.a request) {
                    request.a();
                }
            };
            utils.b = new PermissionUtils.a() {
                @Override
                public final void a(final List<String> list) {
                    if (!list.isEmpty()) {
                        final Activity activity = com.blankj.utilcode.util.a.a();
                        if (activity != null) {
                            new android.support.v7.app.a.a_2(activity).a()
                                    .a(com.sytenia.camerahd.R.string.location_permission_denied_forever_message)
                                    .a(android.R.string.ok, new DialogHelper$2())
                                    .b(android.R.string.cancel, new DialogHelper$1()).b().c().show();
                        }
                    }
                }
            };
            utils.c = new PermissionUtils.d() {
                @Override
                public final void a(final Activity activity) {
                    com.blankj.utilcode.util.l.a(activity);
                }
            };
            utils.d();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onTrimMemory(final int n) {
        super.onTrimMemory(n);
        if (n == 10) {
            System.gc();
        } else if (n == 15) {
            System.gc();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (this.hideMessageHandler != null) {
            this.hideMessageHandler.removeMessages(273);
        }
        this.lastActivityTime = System.currentTimeMillis();
    }

    final void cancelTimers() {
        if (this.focusTimer != null) {
            this.focusTimer.cancel();
            this.focusTimer = null;
        }
        if (handler != null) {
            this.handler.removeMessages(274);
        }
    }

    final void resetProgress() {
        this.pendingCount = 0;
        if (this.progressBar != null) {
            this.progressBar.animate().scaleX(1.0F).scaleY(1.0F).setDuration(0L).start();
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    final void hideCountdownText() {
        if (this.longPressTipText != null) {
            this.longPressTipText.setVisibility(View.GONE);
        }
    }

    private int readScreenBrightness() {
        ContentResolver contentResolver = this.getContentResolver();
        int i = 0;
        try {
            i = Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
        }
        return i;
    }

    private void resetScreenBrightness() {
        final Window window = this.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = 1.0f;
        window.setAttributes(attributes);
    }

    private void setScreenBrightness(final int n) {
        final Window window = this.getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = n / 255.0f;
        window.setAttributes(attributes);
    }

    public final boolean isBrightnessBarVisible() {
        if (exposureSeekBar != null) {
            return this.exposureSeekBar.getVisibility() == 0;
        }
        return false;
    }

    public final void hideBrightnessViews() {
        if (this.exposureSeekBar != null) {
            this.exposureSeekBar.setVisibility(View.INVISIBLE);
        }
        if (this.exposureLowIcon != null) {
            this.exposureLowIcon.setVisibility(View.INVISIBLE);
        }
        if (this.exposureHighIcon != null) {
            this.exposureHighIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        if (sensorEvent == null) {
            return;
        }
        // low-pass filter on the raw sensor values
        for (int i = 0; i < 3; ++i) {
            this.accelerometerValues[i] = this.accelerometerValues[i] * 0.8f + sensorEvent.values[i] * 0.19999999f;
        }
        final double n = this.accelerometerValues[0];
        final double n2 = this.accelerometerValues[1];
        final double n3 = this.accelerometerValues[2];
        final double sqrt = Math.sqrt(n * n + n2 * n2 + n3 * n3);
        if (sqrt > 1.0E-8) {
            this.lastAngle = Math.asin(-n3 / sqrt) * 180.0 / 3.141592653589793;
            if (!(Math.abs(this.lastAngle) > 70.0)) {
                this.isFlat = true;
                this.azimuthDegrees = Math.atan2(-n, n2) * 180.0 / 3.141592653589793;
                if (this.azimuthDegrees < -0.0) {
                    this.azimuthDegrees += 360.0;
                }
                if (this.isFlat) {
                    this.accelX = this.azimuthDegrees;
                    this.zoomLevel = this.accelX;
                    double current = this.accelX;
                    double rotation = this.uiController.cameraRotation;
                    this.accelX = current - rotation;
                    // keep the relative angle within (-180, 180]
                    if (this.accelX < -180.0) {
                        this.accelX += 360.0;
                        return;
                    }
                    if (this.accelX > 180.0) {
                        this.accelX -= 360.0;
                    }
                }
                return;
            }
        }
        this.isFlat = false;
    }

    public static MainCamActivity getInstance() {
        return instance;
    }

    @Override
    public final void onPurchasesUpdated(final List<Purchase> list) {
        if (list != null) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    final Purchase purchase = list.get(i);
                    if (TextUtils.equals(purchase.getSku(), "com.galaxyx.vip.yearly")) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_the_app_had_show_ad", true).apply();
                        if (this.filterAdapter != null) {
                            this.filterAdapter.notifyDataSetChanged();
                        }
                        if (this.cameraEffects != null) {
                            this.cameraEffects.notifyDataSetChanged();
                        }
                    } else if (TextUtils.equals(purchase.getSku(), "com.galaxyx.vip.onetimepay")) {
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_the_app_had_show_ad", true).apply();
                        if (this.filterAdapter != null) {
                            this.filterAdapter.notifyDataSetChanged();
                        }
                        if (this.cameraEffects != null) {
                            this.cameraEffects.notifyDataSetChanged();
                        }
                    }
                }
                return;
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", false).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", false).apply();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_prime_month", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_remove_ad", false).apply();
    }

    static void prepareCameraStart(MainCamActivity activity) {
        switchingCamera = false;
        switchingFacing = false;
        if (activity.switchCameraButton != null) {
            activity.switchCameraButton.setImageResource(com.sytenia.camerahd.R.drawable.selector_switch_camera);
        }
        if (CameraIndicator.getCameraId() == 0) {
            try {
                if (activity.glRender.flashOn) {
                    activity.flashButton.setImageResource(com.sytenia.camerahd.R.drawable.ic_flash_off);
                }
            } catch (Exception e) {
            }
        }
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("first_create_folder", true)) {
            File file = new File(SettingsHelper.getStorageDir(activity.settingsHelper.getSaveFolder()).getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("first_create_folder", false)
                    .apply();
        }
        activity.refreshModeViews();
        ((RelativeLayout) activity.findViewById(com.sytenia.camerahd.R.id.pro_mode)).animate().alpha(0.0F)
                .setDuration(0L).start();
        activity.topControls.animate().alpha(0.0F).setDuration(0L).start();
        activity.bottomControls.animate().alpha(0.0F).setDuration(0L).start();
        if (activity.maskView == null) {
            activity.maskView = (FrameLayout) activity.findViewById(com.sytenia.camerahd.R.id.mask_view);
        }
        activity.glRender.setOnCameraReadyListener(new MainCamActivity$21(activity));
    }

    static void initCountryInfo() {
        try {
            String country = Locale.getDefault().getCountry();
            if (country != null) {
                RegionInfo.countryCode = country;
                if (country.equals("CN")) {
                    RegionInfo.isChina = true;
                    return;
                }
                RegionInfo.isChina = false;
                return;
            }
            RegionInfo.countryCode = "CN";
        } catch (Exception e) {
        }
    }

    static void reportCamera2Support(MainCamActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (defaultSharedPreferences.getBoolean("preference_send_support_camera_api_info", true)) {
            boolean supported = activity.isCamera2Supported();
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            if (supported) {
                MobclickAgent.onEvent(activity, "is_support_camera2_para", "yes");
            } else {
                MobclickAgent.onEvent(activity, "is_support_camera2_para", "no");
            }
            editor.putBoolean("preference_send_support_camera_api_info", false);
            editor.apply();
        }
    }

    static void toggleHdr(MainCamActivity activity) {
        if (!activity.panelOpen && activity.isHdrSupported() && CameraIndicator.getCameraId() != 0) {
            if (activity.settingStates.get(1).equals("hdr_off")) {
                // switch off features that cannot run together with HDR
                activity.hideAllPanels();
                if (activity.isLongExposureOn()) {
                    activity.stopLongExposure();
                }
                if (activity.isNightModeOn() && CameraIndicator.getCameraId() != 0) {
                    activity.exitNightMode();
                }
                if (activity.isNightEnhanceOn() && CameraIndicator.getCameraId() != 0) {
                    activity.exitNightMode();
                }
                if (activity.fragmentShowing) {
                    activity.closeFragment();
                }
                if (isTorchOn() && CameraIndicator.getCameraId() != 0) {
                    activity.turnOffTorch();
                }
                activity.resetExposure();
                if (activity.beautyActive) {
                    activity.setBeautyLevel(0);
                }
                if (activity.pendingFilterValue != 0) {
                    activity.glRender.setEffect(0);
                    activity.pendingFilterValue = 0;
                }
                if (activity.stickerActive) {
                    activity.clearSticker();
                }
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                if (defaultSharedPreferences.getBoolean("preference_first_use_hdr", true)) {
                    android.support.v7.app.a.a_2 builder = new android.support.v7.app.a.a_2(activity);
                    builder.a(activity.getResources().getString(com.sytenia.camerahd.R.string.hdr_dialog_title));
                    builder.b(activity.getResources().getString(com.sytenia.camerahd.R.string.hdr_dialog_message));
                    builder.c(activity.getResources().getString(com.sytenia.camerahd.R.string.hdr_dialog_positive));
                    android.support.v7.app.a dialog = builder.c();
                    dialog.setOnShowListener(new MainCamActivity$140(activity, dialog));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                    SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putBoolean("preference_first_use_hdr", false);
                    editor.apply();
                }
                MobclickAgent.onEvent(activity, "main_click_hdr");
                activity.settingStates.set(1, "hdr_on");
                activity.adapter.notifyDataSetChanged();
                return;
            }
            activity.updateHdrState();
            return;
        }
        if (CameraIndicator.getCameraId() != 0 && !activity.panelOpen) {
            try {
                ToastUtil.makeText(activity,
                        activity.getResources().getString(com.sytenia.camerahd.R.string.not_support_hdr)).show();
            } catch (Exception e) {
            }
            if (activity.glController != null) {
                MobclickAgent.onEvent(activity, "hdr_error_para",
                        Build.VERSION.SDK_INT + "," + activity.camera2Available + "," + activity.glController.hardwareLevel);
            }
        }
    }
}
