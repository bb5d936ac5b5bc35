package com.sytenia.camerahd.function.main.ui;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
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
import com.sytenia.camerahd.function.main.effects.FilterStickerPanel;
import com.sytenia.camerahd.function.main.effects.FrameStickerPanel;
import com.sytenia.camerahd.function.main.effects.MosaicController;
import com.sytenia.camerahd.function.main.effects.OnlineEffectAdapter;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.effects.online.OnlineEffectPaths;
import com.sytenia.camerahd.function.main.effects.resource.StickerItem;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.util.LocationProvider;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, BillingCallback, MultiPassFilter.FilterListener {
    public static MainCamActivity instance = null;
    public static float displayWidth = 0.0f;
    public static float displayHeight = 0.0f;
    public View rootView = null;
    public CameraController glController = null;
    public GLRender glRender = null;
    public SettingsHelper settingsHelper = null;
    public boolean fragmentShowing = false;
    FilterPanel filterAdapter = null;
    EffectAdapter cameraEffects = null;
    public ImageButton shutterButton = null;
    public boolean panelOpen = false;
    public boolean stickerActive = false;
    FilterStickerPanel filterStickerPanel = null;
    BlendController blendController = null;
    FrameStickerPanel exposureController = null;
    EffectController effectController = null;
    MosaicController mosaicController = null;
    OnlineEffectAdapter downloadAdapter = null;
    boolean exiting = false;
    FrameLayout auxLayout = null;
    ImageButton beautyIndicator = null;
    ImageButton closeButton = null;
    int beautyLevel = 0;
    private OrientationEventListener orientationListener = null;
    boolean isFocusShown = false;
    ImageView cropOverlayImage = null;
    ImageView faceIconView = null;
    ImageView fhdItemIcon = null;
    ImageView eyeIconView = null;
    ImageView shapeIconView = null;
    ImageView makeupIconView = null;
    TextView faceLabel = null;
    TextView fhdLabel = null;
    TextView eyeLabel = null;
    TextView shapeLabel = null;
    TextView makeupLabel = null;
    private Sensor accelerometer = null;
    private SensorManager sensorManager = null;
    RelativeLayout zoomLensLayout = null;
    LinearLayout leftTools = null;
    LinearLayout frontZoomLayout = null;
    public ImageButton shutterButton2 = null;
    boolean collageActive = false;
    ImageButton exposureLockButton = null;
    ImageButton flashButton2 = null;
    public MainCamLayoutManager uiController = null;
    StickerItem currentFilterEffect = null;
    ArrayList<String> downloadPaths = new ArrayList<>();
    SeekBar exposureSeekBar = null;

    /**
     * Fires the shutter on the UI thread, but only if autoFocusTask is still set when it runs;
     * clearing that field cancels the pending shot.
     */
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

    /**
     * Pages are the given views, and each view is its own page key. A view must not already have a
     * parent when instantiateItem adds it.
     */
    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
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

    /**
     * Hides the hint text on the UI thread, but only while collageHideTask is still set; clearing
     * it makes a late timer fire do nothing.
     */
    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {
        }

        ConcealOverlayTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelOverlayTask();
                        MainCamActivity.this.hintText.setVisibility(4);
                    }
                }
            });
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
                        MainCamActivity.this.cancelOverlayTask();
                        MainCamActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    /**
     * Runs on the timer thread and only posts message 273 to hideMessageHandler, which does the UI
     * work.
     */
    final class CaptureTickTask extends TimerTask {
        private CaptureTickTask() {
        }

        CaptureTickTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            if (MainCamActivity.this.hideMessageHandler != null) {
                MainCamActivity.this.hideMessageHandler.sendEmptyMessage(273);
            }
        }
    }

    final class HideOverlayTask extends TimerTask {
        private HideOverlayTask() {
        }

        HideOverlayTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelOverlayTask();
                        MainCamActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    final class HideCoPollTask extends TimerTask {
        private HideCoPollTask() {
        }

        HideCoPollTask(byte b) {
            this();
        }

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.this.cancelOverlayTask();
                        MainCamActivity.this.hintText.setVisibility(4);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shared loop index for the selection scan and the padding loop further down; both depend
        // on it starting at 0.
        int i = 0;
        this.exiting = false;
        // Registration failure is ignored, so the activity still resumes without accelerometer
        // updates.
        try {
            this.sensorManager.registerListener(this, this.accelerometer, 2);
        } catch (Exception e) {
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_location_tags", false)) {
            LocationProvider.start(getApplicationContext());
        }
        MobclickAgent.onPageStart("CameraMainActivity");
        MobclickAgent.onResume(this);
        // The camera restart and UI restore run 200 ms after onResume on the decor view, not
        // inline. Any exception stops the remaining steps and is swallowed, so a failure part way
        // leaves later state unrestored.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (MainCamActivity.this.orientationListener != null) {
                        MainCamActivity.this.orientationListener.enable();
                    }
                    if (MainCamActivity.this.glController != null) {
                        CameraController controller = MainCamActivity.this.glController;
                        controller.paused = false;
                        if (controller.cameraView != null) {
                            controller.cameraView.onResume();
                        }
                        if (controller.glRender != null) {
                            GLRender render = controller.glRender;
                            // reopen the camera for the current facing before restarting the preview
                            if (render.cameraHolder.isOpened) {
                                render.cameraHolder.stopPreview();
                                render.cameraHolder.releaseCamera();
                            }
                            render.cameraHolder.openCamera(render.frontFacing);
                            render.cameraHolder.startPreview();
                            // The third argument is true only for the rear camera.
                            if (!render.frontFacing) {
                                render.applyPreviewSize(render.cameraHolder.previewSize, render.frontFacing, true);
                            } else {
                                render.applyPreviewSize(render.cameraHolder.previewSize, render.frontFacing, false);
                            }
                            render.isPaused = false;
                            // The broadcast is sent only after isPaused is cleared, so receivers
                            // see the preview as already running.
                            LocalBroadcastManager.getInstance(CameraApplication.getAppContext()).sendBroadcast(new Intent("show_camera_preview"));
                        }
                        if (controller.deferredAction != null) {
                            controller.deferredAction.task.run();
                        }
                    }
                    MainCamActivity.this.uiController.updateFloatingButton();
                    if (!MainCamActivity.this.collageActive) {
                        if (MainCamActivity.isIndicatorHidden()) {
                            MainCamActivity.this.applyIndicatorHiddenState();
                        } else {
                            MainCamActivity.this.updateFlashMode();
                        }
                    }
                    MainCamActivity.this.restoreModeState();
                    MainCamActivity.this.loadGalleryThumbnail();
                    if (MainCamActivity.this.isProModeVisible()) {
                        MainCamActivity.this.restoreProModeState();
                        MainCamActivity.this.resetControlPanels();
                        if (MainCamActivity.this.isFocusShown && MainCamActivity.this.cropOverlayImage != null) {
                            MainCamActivity.this.cropOverlayImage.setVisibility(0);
                        }
                    }
                    MainCamActivity.this.restoreFilterState();
                    MainCamActivity.this.restoreBeautyState();
                    MainCamActivity.this.updateZoomLensVisibility();
                    // needsRefresh is cleared only after reloadCameraState returns; if the reload
                    // throws, the flag stays set and the reload is retried on the next resume.
                    if (CameraApplication.needsRefresh && (CameraApplication.isCameraStarted || CameraApplication.isCameraReady)) {
                        MainCamActivity.this.reloadCameraState();
                        CameraApplication.needsRefresh = false;
                    }
                    MainCamActivity.this.applyVideoSizeIcons();
                    if (MainCamActivity.this.filterAdapter != null) {
                        MainCamActivity.this.filterAdapter.host.refresh();
                    }
                    if (MainCamActivity.this.cameraEffects != null) {
                        MainCamActivity.this.cameraEffects.host.refresh();
                    }
                } catch (Exception e2) {
                }
            }
        }, 200L);
        if (this.stickerActive) {
            try {
                this.downloadPaths.clear();
                // The first entry is always the literal "delete", so adapter positions of real
                // files start at 1, never 0.
                this.downloadPaths.add("delete");
                File onlineDir = new File(OnlineEffectPaths.onlineEffectDir());
                if (onlineDir.exists() && onlineDir.isDirectory()) {
                    File[] files = onlineDir.listFiles();
                    // listFiles() can return null, for example on an I/O error; the resulting
                    // exception is swallowed by the surrounding catch, which also skips padding
                    // and setEffectNames.
                    if (files.length > 0) {
                        for (int i1 = 0; i1 < files.length; i1++) {
                            this.downloadPaths.add(files[i1].getName());
                        }
                    }
                }
                // pad the list to at least 20 entries
                if (this.downloadPaths.size() < 20) {
                    // Pads with the literal "null" up to 20 entries; e.g. "delete" plus 3 files is
                    // 4 entries, so 16 fillers are added. A list already at 20 or more is left as
                    // is.
                    int missing = 20 - this.downloadPaths.size();
                    for (int i2 = 0; i2 < missing; i2++) {
                        this.downloadPaths.add("null");
                    }
                }
                this.downloadAdapter.setEffectNames(this.downloadPaths);
                int count = this.downloadPaths.size();
                if (count > 0) {
                    boolean isStickerExsist = false;
                    for (int i3 = 0; i3 < count; i3++) {
                        // This is a substring match against every name, including "delete" and the
                        // "null" fillers, so an id that occurs inside one of those also counts as
                        // present.
                        if (this.currentFilterEffect != null && this.downloadPaths.get(i3).contains(this.currentFilterEffect.id)) {
                            isStickerExsist = true;
                        }
                    }
                    // When the selected online effect no longer has a matching file, the aux
                    // layout is clicked and every panel's selection is cleared, so no panel keeps
                    // pointing at a removed item.
                    if (!isStickerExsist) {
                        this.auxLayout.performClick();
                        this.filterStickerPanel.clearSelection();
                        this.blendController.clearSelection();
                        this.exposureController.clearSelection();
                        this.effectController.clearSelection();
                        this.mosaicController.clearSelection();
                        this.downloadAdapter.clearSelection();
                        return;
                    }
                    // i is still 0 from the top of the method, so this scans from the start and
                    // selects the first matching position, then returns.
                    for (; i < count; i++) {
                        if (this.currentFilterEffect != null && this.downloadPaths.get(i).contains(this.currentFilterEffect.id)) {
                            this.downloadAdapter.setSelectedPosition(i);
                            return;
                        }
                    }
                    return;
                }
                this.auxLayout.performClick();
                this.filterStickerPanel.clearSelection();
                this.blendController.clearSelection();
                this.exposureController.clearSelection();
                this.effectController.clearSelection();
                this.mosaicController.clearSelection();
                this.downloadAdapter.clearSelection();
            } catch (Exception e2) {
            }
            return;
        }
        try {
            // Without an active sticker, the selection is cleared before the list is rebuilt, so
            // no stale position survives into the new names.
            this.downloadAdapter.clearSelection();
            this.downloadPaths.clear();
            this.downloadPaths.add("delete");
            File onlineDir2 = new File(OnlineEffectPaths.onlineEffectDir());
            if (onlineDir2.exists() && onlineDir2.isDirectory()) {
                File[] files2 = onlineDir2.listFiles();
                if (files2.length > 0) {
                    for (int i5 = 0; i5 < files2.length; i5++) {
                        this.downloadPaths.add(files2[i5].getName());
                    }
                }
            }
            // pad the list to at least 20 entries
            if (this.downloadPaths.size() < 20) {
                int missing2 = 20 - this.downloadPaths.size();
                // This reuses i, which is still 0 here because the sticker branch above returns
                // before this point; if that branch ever stops returning, i must be reset first.
                for (; i < missing2; i++) {
                    this.downloadPaths.add("null");
                }
            }
            this.downloadAdapter.setEffectNames(this.downloadPaths);
        } catch (Exception e3) {
        }
    }

    /**
     * Updates the shutter icon and the size item icons and labels for the saved video size. This
     * runs only in indicator states 4 and 5; the front and rear cameras use separate preference
     * keys.
     */
    final void applyVideoSizeIcons() {
        if (IndicatorState.getState() == 4 || IndicatorState.getState() == 5) {
            if (this.glRender.frontFacing) {
                String videoSize;
                // The default depends on device memory: 1024 MB or less gives VGA, more gives HD
                // for the front camera.
                if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("front_camera_video_size", "video_size_vga");
                } else {
                    videoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("front_camera_video_size", "video_size_hd");
                }
                // A stored value not listed here returns without changing any icon. A null value,
                // or "video_size_vga", falls through to the VGA styling below.
                if (videoSize != null) {
                    if (videoSize.equals("video_size_fhd")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_fhd);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        // -256 is 0xFFFFFF00, opaque yellow, and marks the selected item; -1 is
                        // opaque white for the others.
                        this.fhdLabel.setTextColor(-256);
                        this.shapeLabel.setTextColor(-1);
                        this.eyeLabel.setTextColor(-1);
                        this.makeupLabel.setTextColor(-1);
                        return;
                    } else if (videoSize.equals("video_size_1_1")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_1_1);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        this.fhdLabel.setTextColor(-1);
                        this.shapeLabel.setTextColor(-256);
                        this.eyeLabel.setTextColor(-1);
                        this.makeupLabel.setTextColor(-1);
                        return;
                    } else if (videoSize.equals("video_size_hd")) {
                        this.shutterButton.setImageResource(R.drawable.ic_video_hd);
                        this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                        this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
                        this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                        this.fhdLabel.setTextColor(-1);
                        this.shapeLabel.setTextColor(-1);
                        this.eyeLabel.setTextColor(-256);
                        this.makeupLabel.setTextColor(-1);
                        return;
                    } else if (!videoSize.equals("video_size_vga")) {
                        return;
                    }
                }
                this.shutterButton.setImageResource(R.drawable.ic_video_vga);
                this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga_sel);
                this.fhdLabel.setTextColor(-1);
                this.shapeLabel.setTextColor(-1);
                this.eyeLabel.setTextColor(-1);
                this.makeupLabel.setTextColor(-256);
                return;
            }
            String videoSize2;
            // The rear default is VGA up to 1024 MB, HD up to 2048 MB, and FHD above that. For
            // example, 1536 MB defaults to HD.
            if (CameraApplication.getTotalMemoryMb() <= 1024L) {
                videoSize2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("rear_camera_video_size", "video_size_vga");
            } else if (CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L) {
                videoSize2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("rear_camera_video_size", "video_size_hd");
            } else {
                videoSize2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).getString("rear_camera_video_size", "video_size_fhd");
            }
            if (videoSize2 != null) {
                // Only the rear camera offers UHD, so faceIconView and faceLabel are updated only
                // in this branch.
                if (videoSize2.equals("video_size_uhd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_uhd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd_sel);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-256);
                    this.fhdLabel.setTextColor(-1);
                    this.shapeLabel.setTextColor(-1);
                    this.eyeLabel.setTextColor(-1);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (videoSize2.equals("video_size_fhd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_fhd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-1);
                    this.fhdLabel.setTextColor(-256);
                    this.shapeLabel.setTextColor(-1);
                    this.eyeLabel.setTextColor(-1);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (videoSize2.equals("video_size_1_1")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_1_1);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-1);
                    this.fhdLabel.setTextColor(-1);
                    this.shapeLabel.setTextColor(-256);
                    this.eyeLabel.setTextColor(-1);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (videoSize2.equals("video_size_hd")) {
                    this.shutterButton.setImageResource(R.drawable.ic_video_hd);
                    this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
                    this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
                    this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
                    this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
                    this.faceLabel.setTextColor(-1);
                    this.fhdLabel.setTextColor(-1);
                    this.shapeLabel.setTextColor(-1);
                    this.eyeLabel.setTextColor(-256);
                    this.makeupLabel.setTextColor(-1);
                    return;
                } else if (!videoSize2.equals("video_size_vga")) {
                    return;
                }
            }
            this.shutterButton.setImageResource(R.drawable.ic_video_vga);
            this.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
            this.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
            this.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
            this.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
            this.makeupIconView.setImageResource(R.drawable.ic_video_item_vga_sel);
            this.faceLabel.setTextColor(-1);
            this.fhdLabel.setTextColor(-1);
            this.shapeLabel.setTextColor(-1);
            this.eyeLabel.setTextColor(-1);
            this.makeupLabel.setTextColor(-256);
        }
    }

    /**
     * The floating button position is saved on every stop, so it can be restored on a later start.
     */
    @Override
    public void onStop() {
        super.onStop();
        // This assumes the layout always contains floating_camera_button; a missing view would
        // throw here.
        FloatingCameraButton floatButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_x", floatButton.getFloatButtonPositionX()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putFloat("float_button_position_y", floatButton.getFloatButtonPositionY()).apply();
    }

    /**
     * Visibility here follows the indicator state, the open panel, the camera facing, and the zoom
     * lens preference.
     */
    final void updateZoomLensVisibility() {
        // The zoom lens row is hidden in indicator states 0 and 1 or while a panel is open.
        // Otherwise it is shown only if flashButton2 is not selected.
        if (IndicatorState.getState() == 0 || IndicatorState.getState() == 1 || this.panelOpen) {
            if (this.zoomLensLayout != null) {
                this.zoomLensLayout.setVisibility(4);
            }
        } else if (this.zoomLensLayout != null && !this.panelOpen && !this.flashButton2.isSelected()) {
            this.zoomLensLayout.setVisibility(0);
        }
        // With zoom lens enabled, which is the default, the front camera shows frontZoomLayout and
        // the rear camera shows leftTools. With it disabled, both are gone.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_zoom_lens", true)) {
            if (this.glRender.frontFacing) {
                if (this.leftTools != null) {
                    this.leftTools.setVisibility(8);
                }
                if (this.frontZoomLayout != null) {
                    this.frontZoomLayout.setVisibility(0);
                    return;
                }
                return;
            }
            if (this.leftTools != null) {
                this.leftTools.setVisibility(0);
            }
            if (this.frontZoomLayout != null) {
                this.frontZoomLayout.setVisibility(8);
                return;
            }
            return;
        }
        if (this.leftTools != null) {
            this.leftTools.setVisibility(8);
        }
        if (this.frontZoomLayout != null) {
            this.frontZoomLayout.setVisibility(8);
        }
    }
}
