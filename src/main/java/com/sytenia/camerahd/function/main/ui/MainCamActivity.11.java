package com.sytenia.camerahd.function.main.ui;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.BlendController;
import com.sytenia.camerahd.function.main.effects.EffectAdapter;
import com.sytenia.camerahd.function.main.effects.EffectController;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.effects.MosaicController;
import com.sytenia.camerahd.function.main.effects.OnlineEffectAdapter;
import com.sytenia.camerahd.function.main.effects.resource.BeautyItem;
import com.sytenia.camerahd.function.main.effects.resource.EffectItem;
import com.sytenia.camerahd.function.main.effects.resource.StickerItem;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.adapter.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.ui.seekbar.BubbleSeekBar;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {

    public static float previewHeight;
    public static float previewWidth;
    public static float displayWidth;
    public static float displayHeight;
    public static float previewRatio;
    public long elapsedTime;
    public boolean capturing;
    public boolean capturing2;
    public View rootView;
    SeekBar exposureSeekBar;
    ImageView exposureLowIcon;
    ImageView exposureHighIcon;
    public BottomMenuAdapter adapter;
    boolean collageActive;
    public boolean fragmentShowing;
    String lastMode;
    public double accelX;
    public double zoomLevel;
    FloatingCameraButton floatingCameraButton;
    ImageButton filterButton;
    ImageButton beautyButton;
    ImageButton autoCollageButton;
    ImageButton stickerButton;
    StickerView stickerView;
    DownloadStickerPanel filterAdapter;
    EffectAdapter cameraEffects;
    EmojiStickerPanel emojiStickerPanel;
    FilterStickerPanel filterStickerPanel;
    BlendController blendController;
    FrameStickerPanel exposureController;
    EffectController effectController;
    MosaicController mosaicController;
    OnlineEffectAdapter downloadAdapter;
    ImageButton flashButton2;
    LinearLayout bottomBar3;
    ImageButton beautyIndicator;
    boolean hasLargeMemory;
    ImageButton sceneButton;
    ImageButton whiteBalanceButton;
    ImageButton colorButton;
    ImageButton isoButton;
    ImageButton exposureButton;
    ImageButton focusButton;
    LinearLayout sceneLayout;
    LinearLayout whiteBalanceLayout;
    LinearLayout colorLayout;
    LinearLayout isoLayout;
    LinearLayout exposureLayout;
    LinearLayout focusLayout;
    LinearLayout bsbExposureLayout;
    MarqueeTextView beautyLabel;
    MarqueeTextView lutLabel;
    MarqueeTextView colorLabel;
    MarqueeTextView gridLabel;
    MarqueeTextView exposureLabel;
    MarqueeTextView focusLabel;
    RecyclerView lutRecycler;
    private TimerTask autoFocusTask;
    TimerTask focusTask;
    List<String> settingStates;
    CollageIndicatorView collageIndicator;
    RecyclerView beautyRecycler;
    RecyclerView colorList;
    RecyclerView gridRecycler;
    BubbleSeekBar bubbleExposureSeekBar;
    RecyclerView focusList;
    TextView hintText;
    ImageView cropOverlayImage;
    View cropOverlayView;
    private TimerTask controlsHideTask;
    private TimerTask collageHideTask;
    RelativeLayout zoomLensLayout;
    String currentFilterName;
    FilterType currentFilterType;
    Handler mainHandler;
    public CameraController glController;
    public ImageButton moreButton;
    ImageButton exposureLockButton;
    public CircleImageView galleryThumb;
    public MainCamLayoutManager uiController;
    public FrameLayout previewContainer;
    public SettingsHelper settingsHelper;
    public GLRender glRender;
    EffectItem currentEffect = null;
    StickerItem currentFilterEffect = null;
    BeautyItem currentTiltEffect = null;
    EffectItem backupEffect = null;
    String frontFlashMode = "front_flash_off";
    public boolean gpsReady = false;
    public boolean recordingVideo = false;
    public boolean panelOpen = false;
    public boolean stickerActive = false;
    boolean filterActive = false;
    // Each state is 1 while the matching delayed task is scheduled, 0 otherwise.
    private volatile int captureState = 0;
    private final Timer autoCaptureTimer = new Timer();
    private volatile int frameCounter = 0;
    private final Timer controlsTimer = new Timer();
    private volatile int controlsState = 0;
    private final Timer collageTimer = new Timer();
    private volatile int collageState = 0;

    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> list_views) {
            this.views = list_views;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        @Override
        public final int getCount() {
            return this.views.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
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
                        getCollageState();
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class DeferredActionTask extends TimerTask {
        @Override // java.util.TimerTask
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

    public final void resetFilter() {
        DownloadStickerPanel downloadAdapter = this.filterAdapter;
        downloadAdapter.selectedPosition = 1;
        downloadAdapter.listAdapter.refresh();
        this.glRender.setFilter(FilterType.NONE);
        this.filterActive = false;
        this.filterButton.setImageResource(R.drawable.selector_filter);
        this.currentFilterName = null;
        this.currentFilterType = null;
    }

    public final void resetEffects() {
        this.cameraEffects.clearSelection();
        this.emojiStickerPanel.reset();
        this.filterStickerPanel.reset();
        this.blendController.reset();
        this.exposureController.reset();
        this.effectController.reset();
        this.mosaicController.reset();
        this.downloadAdapter.clearSelection();
        EffectItem defaultConfig = new EffectItem("none", -1, "none", "passthrough");
        applyEffect(defaultConfig);
        this.stickerActive = false;
        this.stickerButton.setImageResource(R.drawable.selector_sticker);
        if (this.currentEffect != null) {
            this.currentEffect = null;
        }
        if (this.backupEffect != null) {
            this.backupEffect = null;
        }
        if (CameraApplication.effectEnabled) {
            CameraApplication.effectEnabled = false;
        }
        if (this.glRender != null) {
            this.glRender.clearEffect();
        }
        if (isTiltShiftOn() || isTiltLineShift()) {
            this.cameraEffects.selectFirstItem();
        }
    }

    final void resetBeauty() {
        if (this.stickerActive) {
            resetEffects();
        }
        if (this.filterActive) {
            resetFilter();
        }
        resetFaceliftAndEyesPrefs();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", 0).apply();
        this.setBeautyLevel(0);
        this.beautyButton.setImageResource(R.drawable.selector_beauty);
        this.beautyIndicator.setVisibility(View.INVISIBLE);
        this.filterStickerPanel.reset();
        this.blendController.reset();
        this.exposureController.reset();
        this.effectController.reset();
        this.mosaicController.reset();
        this.downloadAdapter.clearSelection();
    }

    public final boolean isProModeActive() {
        return this.captureState == 1;
    }

    public final void cancelProModeHide() {
        if (this.isProModeActive()) {
            if (this.autoFocusTask != null) {
                this.autoFocusTask.cancel();
                this.autoFocusTask = null;
            }
            this.captureState = 0;
        }
    }

    static Map<String, Integer> buildFlashIconMap() {
        HashMap<String, Integer> flash_icons = new HashMap<>();
        flash_icons.put("flash_on", R.drawable.ic_flash_on);
        flash_icons.put("flash_auto", R.drawable.ic_flash_auto);
        flash_icons.put("flash_off", R.drawable.ic_flash_off);
        flash_icons.put("flash_torch", R.drawable.ic_food_flash_torch);
        return flash_icons;
    }

    public static String parseAspectRatio(String s) {
        String[] parts = s.split(" ");
        if (parts.length < 2) {
            return "4x3";
        }
        int i = Integer.valueOf(parts[0]);
        int width = Integer.valueOf(parts[1]);
        double d = i, w = width;
        double aspectRatio = d / w;
        if (Math.abs(aspectRatio - 1.0d) < 0.05d) {
            return "1x1";
        }
        if (Math.abs(aspectRatio - 1.3333333f) < 0.05d) {
            return "4x3";
        }
        return "fs";
    }

    public static String getVideoSizeRatio(String size_code) {
        int width;
        int height;
        if (size_code == null) {
            return "fs";
        }
        if (size_code.equals("video_size_uhd")) {
            width = 3840;
            height = 2160;
        } else if (size_code.equals("video_size_fhd")) {
            width = 1920;
            height = 1080;
        } else if (size_code.equals("video_size_1_1")) {
            width = 1440;
            height = 1440;
        } else if (size_code.equals("video_size_hd")) {
            width = 1280;
            height = 720;
        } else if (size_code.equals("video_size_vga")) {
            width = 640;
            height = 480;
        } else {
            width = 640;
            height = 480;
        }
        double ratio = (double) width / (double) height;
        if (Math.abs(ratio - 1.0) < 0.05) {
            return "1x1";
        }
        return Math.abs(ratio - (double) 1.3333333f) < 0.05 ? "4x3" : "fs";
    }

    public final boolean isButtonSelected() {
        if (moreButton == null) {
            return false;
        }
        return moreButton.isSelected();
    }

    public final boolean hasStickers() {
        if (stickerView != null) {
            return stickerView.getBank().size() != 0;
        }
        return false;
    }

    private void scheduleGalleryHide() {
        this.frameCounter = 1;
        final class GalleryHideTask extends TimerTask {
            @Override
            public final void run() {
                MainCamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (MainCamActivity.this.focusTask != null) {
                            Animation scaleIn = AnimationUtils.loadAnimation(MainCamActivity.this, R.anim.anim_gallery_scale_in);
                            MainCamActivity.this.galleryThumb.startAnimation(scaleIn);
                            scaleIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public final void onAnimationEnd(Animation animation) {
                                    MainCamActivity.this.galleryThumb.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public final void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public final void onAnimationStart(Animation animation) {
                                }
                            });
                        }
                    }
                });
            }
        }
        this.autoCaptureTimer.schedule(this.focusTask = new GalleryHideTask(), 3000L);
    }

    public final void cancelGalleryHide() {
        if (this.isGalleryHideScheduled()) {
            if (this.focusTask != null) {
                this.focusTask.cancel();
                this.focusTask = null;
            }
            this.frameCounter = 0;
        }
    }

    public final boolean isGalleryHideScheduled() {
        return this.frameCounter == 1;
    }

    private void showGalleryThumbnail() {
        if (panelOpen && (this.capturing || this.capturing2)) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (!preferences.getBoolean("preference_review_pictures", false)) {
                capturing2 = false;
                galleryThumb.setVisibility(View.VISIBLE);
                android.view.animation.Animation scaleOut = AnimationUtils.loadAnimation(this, R.anim.anim_gallery_scale_out);
                this.galleryThumb.startAnimation(scaleOut);
                if (isGalleryHideScheduled()) {
                    cancelGalleryHide();
                }
                scheduleGalleryHide();
            }
        }
    }

    public final boolean isHardwareSupported() {
        return Build.VERSION.SDK_INT >= 21 && this.hasLargeMemory && this.glController.camera2Supported;
    }

    private void scheduleControlsHide(long j) {
        if (this.zoomLensLayout != null) {
            this.zoomLensLayout.setVisibility(View.INVISIBLE);
        }
        if (this.exposureSeekBar != null) {
            this.exposureSeekBar.setVisibility(View.VISIBLE);
            exposureLowIcon.setVisibility(View.VISIBLE);
            exposureHighIcon.setVisibility(View.VISIBLE);
        }
        if (this.exposureLockButton != null) {
            this.exposureLockButton.setVisibility(View.INVISIBLE);
        }
        this.controlsState = 1;
        class ControlsHideTask extends TimerTask {
            @Override
            public final void run() {
                MainCamActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (MainCamActivity.this.controlsHideTask != null) {
                            getControlsState();
                            if (MainCamActivity.this.exposureSeekBar != null) {
                                MainCamActivity.this.exposureSeekBar.setVisibility(View.INVISIBLE);
                                MainCamActivity.this.exposureLowIcon.setVisibility(View.INVISIBLE);
                                MainCamActivity.this.exposureHighIcon.setVisibility(View.INVISIBLE);
                            }
                            if (MainCamActivity.this.exposureLockButton != null) {
                                MainCamActivity.this.exposureLockButton.setVisibility(View.INVISIBLE);
                            }
                            if (MainCamActivity.this.zoomLensLayout != null && !MainCamActivity.this.panelOpen && !MainCamActivity.this.flashButton2.isSelected()) {
                                MainCamActivity.this.zoomLensLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        this.controlsHideTask = new ControlsHideTask();
        this.controlsTimer.schedule(this.controlsHideTask, j);
    }

    public final boolean isControlsHideScheduled() {
        return this.controlsState == 1;
    }

    public final void cancelControlsHide() {
        if (this.isControlsHideScheduled()) {
            if (this.controlsHideTask != null) {
                this.controlsHideTask.cancel();
                this.controlsHideTask = null;
            }
            this.controlsState = 0;
            this.exposureSeekBar.setVisibility(View.INVISIBLE);
            this.exposureLowIcon.setVisibility(View.INVISIBLE);
            this.exposureHighIcon.setVisibility(View.INVISIBLE);
            this.exposureLockButton.isSelected();
            this.exposureLockButton.setVisibility(View.INVISIBLE);
        }
    }

    public final boolean isCollageHideScheduled() {
        return this.collageState == 1;
    }

    public final void scheduleCollageHide(TimerTask task) {
        if (this.isCollageHideScheduled()) {
            this.cancelCollageHide();
        }
        this.collageState = 1;
        this.collageHideTask = task;
        this.collageTimer.schedule(this.collageHideTask, 3000);
    }

    public final void cancelCollageHide() {
        if (this.isCollageHideScheduled()) {
            if (this.collageHideTask != null) {
                this.collageHideTask.cancel();
                this.collageHideTask = null;
            }
            this.collageState = 0;
        }
    }

    final void disableProMode() {
        MobclickAgent.onEvent(this, "main_click_pro_off");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((RelativeLayout) findViewById(R.id.pro_mode)).setVisibility(View.INVISIBLE);
        this.bottomBar3.setVisibility(View.GONE);
        this.uiController.restoreDefaultLayout();
        this.beautyButton.setVisibility(View.VISIBLE);
        this.filterButton.setVisibility(View.VISIBLE);
        this.stickerButton.setVisibility(View.VISIBLE);
        if (this.glRender != null && this.glRender.frontCamera) {
            this.flashButton2.setClickable(true);
            this.flashButton2.setImageResource(R.drawable.ic_flash_off);
            frontFlashMode = "front_flash_off";
        }

        this.resetControlPanels();
        if (this.glRender != null && this.glRender.frontCamera) {
            this.setBeautyLevel(preferences.getInt("preference_front_beauty_level", 3));
        }
    }

    public final boolean isProModeVisible() {
        return ((RelativeLayout) findViewById(R.id.pro_mode)).getVisibility() == View.VISIBLE;
    }

    public final void resetControlPanels() {
        this.resetIsoPanel();
        this.resetScenePanel();
        this.resetColorPanel();
        this.resetWhiteBalancePanel();
        this.resetExposurePanel();
        this.resetFocusPanel();
        this.hintText.setVisibility(View.INVISIBLE);
        this.cropOverlayImage.setVisibility(View.INVISIBLE);
        this.cropOverlayView.setVisibility(View.INVISIBLE);
    }

    public final void resetIsoPanel() {
        this.isoLayout.setSelected(false);
        this.isoButton.setImageResource(R.drawable.ic_iso);
        this.gridRecycler.setVisibility(View.INVISIBLE);
        this.gridLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetScenePanel() {
        this.sceneLayout.setSelected(false);
        this.sceneButton.setImageResource(R.drawable.ic_scene);
        this.lutRecycler.setVisibility(View.INVISIBLE);
        this.beautyLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetColorPanel() {
        this.colorLayout.setSelected(false);
        this.colorButton.setImageResource(R.drawable.ic_color);
        this.colorList.setVisibility(View.INVISIBLE);
        this.colorLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetWhiteBalancePanel() {
        this.whiteBalanceLayout.setSelected(false);
        this.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        this.beautyRecycler.setVisibility(View.INVISIBLE);
        this.lutLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetExposurePanel() {
        this.exposureLayout.setSelected(false);
        this.exposureButton.setImageResource(R.drawable.ic_exposure_btn);
        this.bubbleExposureSeekBar.setVisibility(View.INVISIBLE);
        this.bsbExposureLayout.setVisibility(View.INVISIBLE);
        this.exposureLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public final void resetFocusPanel() {
        this.focusLayout.setSelected(false);
        this.focusButton.setImageResource(R.drawable.ic_focus);
        this.focusList.setVisibility(View.INVISIBLE);
        this.focusLabel.setTextColor(this.getResources().getColor(R.color.white));
    }

    public static boolean isServiceRunning(Context context, String service_name) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> running = am.getRunningServices(1000);
            if (running.size() <= 0) return false;
            for (int i = 0; i < running.size(); i++) {
                if (running.get(i).service.getClassName().toString().equals(service_name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean isHdrOn() {
        return settingStates.get(1).equals("hdr_on");
    }

    public final boolean isVignetteOn() {
        return settingStates.get(6).equals("vignette_on");
    }

    public final boolean isTiltShiftOn() {
        return settingStates.get(7).equals("tilt_shift_on");
    }

    public final boolean isTiltLineShift() {
        return settingStates.get(7).equals("tilt_line_shift");
    }

    public static boolean isIndicatorHidden() {
        return com.sytenia.camerahd.function.main.indicator.IndicatorManager.getState() == 0;
    }

    public final void hideCollage() {
        if (collageActive) {
            collageIndicator.setVisibility(View.GONE);
            collageActive = false;
            glController.setCollageMode(0);
            if (autoCollageButton != null) {
                autoCollageButton.setVisibility(View.INVISIBLE);
            }
            Fragment collage_fragment = getFragmentManager().findFragmentById(R.id.fragment_collage);
            if (collage_fragment != null) {
                View fragment_view = collage_fragment.getView();
                if (fragment_view != null) {
                    ImageButton btn_none = (ImageButton) fragment_view.findViewById(R.id.ib_ratio_1x1);
                    ImageButton btn_2strip = (ImageButton) fragment_view.findViewById(R.id.ib_collage_1x2);
                    ImageButton btn_2square = (ImageButton) fragment_view.findViewById(R.id.ib_collage_2x1);
                    ImageButton btn_4grid = (ImageButton) fragment_view.findViewById(R.id.ib_collage_2x2);
                    ImageButton btn_3strip = (ImageButton) fragment_view.findViewById(R.id.ib_collage_1x3);
                    ImageButton btn_3square = (ImageButton) fragment_view.findViewById(R.id.ib_collage_3x1);
                    ImageButton btn_9grid = (ImageButton) fragment_view.findViewById(R.id.ib_collage_3x3);
                    btn_none.setImageResource(R.drawable.collage_none_slt);
                    btn_2strip.setImageResource(R.drawable.collage_1x2);
                    btn_2square.setImageResource(R.drawable.collage_2x1);
                    btn_4grid.setImageResource(R.drawable.collage_2x2);
                    btn_3strip.setImageResource(R.drawable.collage_1x3);
                    btn_3square.setImageResource(R.drawable.collage_3x1);
                    btn_9grid.setImageResource(R.drawable.collage_3x3);
                }
            }
        }
        try {
            Message msg = Message.obtain();
            msg.what = 1;
            mainHandler.sendMessage(msg);
        } catch (Exception ignored) {
        }
    }

}
