package com.sytenia.camerahd.function.main.ui;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.EffectController;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.ModeIndicator;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.ui.menu.BottomMenuAdapter;
import com.sytenia.camerahd.function.main.ui.module.CollageIndicatorView;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

// Part of the MainCamActivity class: field declarations, the timer and pager helper classes
// nested in the activity and the handlers of the quick settings menu. Members used here but
// not declared here are declared in the other parts of the class.
public class MainCamActivity extends AppCompatActivity
        implements SensorEventListener,
        View.OnClickListener,
        View.OnTouchListener,
        BillingCallback,
        MultiPassFilter.FilterListener {

    private static final int MSG_TICK = 274;
    public static float aspectRatio;
    public static float previewWidth;
    public static float displayWidth;
    public static float displayHeight;
    public static float scaleFactor;
    SeekBar sensitivitySeekBar;
    public BottomMenuAdapter adapter;
    boolean collageActive;
    public boolean noiseReductionOn;
    String lastMode;
    public double zoomLevel;
    public ImageButton moreButton;
    FloatingCameraButton floatingButton;
    StickerView stickerView;
    private TextView rapidCountdown;
    RelativeLayout bottomBar;
    private LinearLayout rapidControls;
    EffectController effectController;
    protected FilterFactory cameraController;
    RecyclerView bottomTabRecycler;
    RecyclerView stickerRecycler;
    RecyclerView filterRecycler;
    ScrollView settingsScrollView;
    TakePhotoButton takePhotoButton;
    ImageButton flashButton;
    LinearLayout proModeLayout;
    FrameLayout beautyPanel;
    FrameLayout filterPanel;
    ImageButton closeButton;
    ImageButton beautyIndicator;
    int beautyLevel;
    SeekBar vignetteSeekBar;
    List<String> settingStates;
    CollageIndicatorView collageIndicator;
    long recordStartTime;
    boolean videoActionPending;
    public CameraController glController;
    public ImageButton filterButton;
    public OnCameraResult onCameraResult;
    public GLRender glRender;
    FilterType currentFilter = FilterType.NONE;
    public boolean videoMode = false;
    public boolean recordingVideo = false;
    public boolean panelOpen = false;
    public boolean stickerActive = false;
    boolean nightSceneAvailable = true;
    ArrayList<String> frontIsoSettings = new ArrayList<>();

    /**
     * Posts MSG_TICK to the activity handler, skipping the post when the handler is null.
     */
    private class HandlerPingTask extends TimerTask {
        @Override
        public final void run() {
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(MSG_TICK);
            }
        }
    }

    class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position maps to the same View instance, so that View is also the key and
            // isViewFromObject uses identity.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class HideHintTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Hides the hint only while collageHideTask is still set, so a cancelled task
                    // that has already fired does nothing.
                    if (collageHideTask != null) {
                        MainCamActivity.clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private class HideOverlayTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        MainCamActivity.clearHintState(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    class DeferredActionTask extends TimerTask {
        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Fires the shutter only while autoFocusTask is still set.
                    if (autoFocusTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }

    // Switches the grid overlay between none and 3x3.
    static void toggleGrid(MainCamActivity activity) {
        // A stored value other than the two known grid values is left as it is and only re-saved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        String grid = preferences.getString("preference_grid", "preference_grid_none");
        if (grid.equals("preference_grid_none")) {
            MobclickAgent.onEvent(activity, "main_click_grid_9");
            grid = "preference_grid_3x3";
        } else if (grid.equals("preference_grid_3x3")) {
            MobclickAgent.onEvent(activity, "main_click_grid_none");
            grid = "preference_grid_none";
        }
        editor.putString("preference_grid", grid);
        editor.apply();
        // drops the "preference_" prefix
        activity.settingStates.set(2, grid.substring(11, grid.length()));
        activity.adapter.itemAdapter.refresh();
    }

    static void toggleTouchShot(MainCamActivity activity) {
        if (activity.settingStates.get(3).equals("touch_off")) {
            MobclickAgent.onEvent(activity, "main_click_touch_on");
            activity.settingStates.set(3, "touch_on");
        } else {
            activity.settingStates.set(3, "touch_off");
            MobclickAgent.onEvent(activity, "main_click_touch_off");
        }
        activity.adapter.itemAdapter.refresh();
    }

    // Cycles the self timer through 0, 3, 5, 10 and 15 seconds.
    static void cycleTimer(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        String current = preferences.getString("preference_timer", "0");
        String next;
        switch (current) {
            case "0":
                next = "3";
                break;
            case "3":
                next = "5";
                break;
            case "5":
                next = "10";
                break;
            case "10":
                next = "15";
                break;
            case "15":
                next = "0";
                break;
            // An unknown stored value restarts the cycle at "0" rather than failing.
            default:
                next = "0";
                break;
        }
        // When the cycle wraps back to "0", a countdown already running is cancelled so no shot
        // fires from the old setting.
        if (next.equals("0") && activity.isTimerCounting()) {
            activity.cancelTimer();
        }
        editor.putString("preference_timer", next);
        editor.apply();
        MobclickAgent.onEvent(activity, "main_click_timer_" + next + "s");
        // The analytics event and the index 4 state are both built from next, for example
        // "main_click_timer_10s" and "timer_10s".
        activity.settingStates.set(4, "timer_" + next + "s");
        activity.adapter.itemAdapter.refresh();
    }

    static void toggleShutterSound(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        // The default of false means the first tap turns the sound on. The state label and the
        // stored value are always written as opposites of what was read.
        boolean soundOn = preferences.getBoolean("preference_shutter_sound", false);
        if (soundOn) {
            activity.settingStates.set(5, "sound_off");
            MobclickAgent.onEvent(activity, "main_click_sound_off");
        } else {
            activity.settingStates.set(5, "sound_on");
            MobclickAgent.onEvent(activity, "main_click_sound_on");
        }
        activity.adapter.itemAdapter.refresh();
        // The preference is written after the menu refresh, so it holds the inverse of the value
        // read at the start.
        editor.putBoolean("preference_shutter_sound", !soundOn);
        editor.apply();
    }

    static void toggleVignette(MainCamActivity activity) {
        // Only the exact "vignette_off" state turns the vignette on. Every other value of index 6
        // goes through disableVignette.
        if (activity.settingStates.get(6).equals("vignette_off")) {
            MobclickAgent.onEvent(activity, "main_click_vignette");
            // An active filter effect is cleared before the vignette is enabled, so the two are
            // never on together.
            if (activity.isFilterEffectActive()) {
                activity.clearFilterEffect();
            }
            activity.settingStates.set(6, "vignette_on");
            activity.glRender.setVignetteEnabled(true);
            activity.vignetteSeekBar.setVisibility(View.VISIBLE);
            // The seek bar is reset to 5 every time the vignette is switched on.
            activity.vignetteSeekBar.setProgress(5);
            activity.adapter.itemAdapter.refresh();
            activity.hideFilterPanel();
            return;
        }
        activity.disableVignette();
    }

    // Steps through off, radial tilt shift and linear tilt shift.
    static void toggleTiltShift(MainCamActivity activity) {
        // Index 7 cycles tilt_shift_off, then tilt_shift_on, then tilt_line_shift. Any other value
        // turns tilt shift off. The step into tilt_shift_on happens inside enableTiltShift.
        if (activity.settingStates.get(7).equals("tilt_shift_off")) {
            MobclickAgent.onEvent(activity, "main_click_tiltshift");
            activity.enableTiltShift();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The flag defaults to true and is cleared right after, so the hint shows only on the
            // first activation. It is cleared even if showing the toast throws.
            if (preferences.getBoolean("preference_first_open_tilt_shift", true)) {
                // one-time hint shown above the bottom of the screen
                try {
                    int screenHeight = ScreenUtils.getScreenHeight();
                    Toast toast = ToastUtil.makeText(activity, "");
                    toast.setView(View.inflate(activity, R.layout.toast_view, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // The y offset is a quarter of the screen height, for example 480 px on a 1920
                    // px screen.
                    toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 4);
                    toast.show();
                } catch (Exception e) {}
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("preference_first_open_tilt_shift", false);
                editor.apply();
            }
            activity.hideMorePanel();
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.beautyPanel.setVisibility(View.INVISIBLE);
            activity.closeButton.setVisibility(View.INVISIBLE);
        } else if (activity.settingStates.get(7).equals("tilt_shift_on")) {
            MobclickAgent.onEvent(activity, "main_click_landscape_blur");
            activity.glController.setRadialTiltShift(false);
            // When colour temperature is on as linear tilt shift starts, a flag is stored
            // recording that the two were combined.
            if (isColorTemperatureOn()) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("preference_color_temperature_tilt_shift", true);
                editor.apply();
            }
            // Linear tilt shift turns off an active filter effect and noise reduction before it is
            // enabled.
            if (activity.isFilterEffectActive()) {
                activity.clearFilterEffect();
            }
            if (activity.noiseReductionOn) {
                activity.disableNoiseReduction();
            }
            activity.settingStates.set(7, "tilt_line_shift");
            activity.glController.setLinearTiltShift(true);
            activity.hideFilterPanel();
            activity.hideMorePanel();
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.beautyPanel.setVisibility(View.INVISIBLE);
            activity.closeButton.setVisibility(View.INVISIBLE);
        } else {
            activity.disableTiltShift();
            // When tilt shift turns off, the effect controller is reset only if it exists and its
            // state is 0.
            if (activity.effectController != null && activity.effectController.state == 0) {
                activity.effectController.reset();
            }
        }
        activity.adapter.itemAdapter.refresh();
    }

    static void toggleNoiseReduction(MainCamActivity activity) {
        if (activity.settingStates.get(8).equals("reduction_off")) {
            activity.enableNoiseReduction();
        } else {
            activity.disableNoiseReduction();
        }
        activity.adapter.itemAdapter.refresh();
    }

    // Opens the collage page; in video or noise reduction mode only the ratio buttons are offered.
    static void openCollage(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "more_click_collage");
        // Noise reduction is always turned off on entry, before the mode check. That makes the
        // noiseReductionOn test below false unless disableNoiseReduction leaves it set.
        activity.closeSubMenus();
        activity.disableNoiseReduction();
        // The page only opens outside video mode while ModeIndicator reports mode 3. Otherwise
        // only the sub menus close and noise reduction is disabled.
        if (!activity.videoMode && ModeIndicator.getCurrentMode() == 3) {
            if (activity.filterButton != null && activity.filterButton.isSelected()) {
                activity.hideFilterPanel();
            }
            activity.findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);
            if (activity.collageActive) {
                activity.collageIndicator.setVisibility(View.GONE);
            }
            Fragment fragment = activity.getFragmentManager()
                    .findFragmentById(R.id.fragment_collage);
            // In the normal case only the 1:1 ratio and all collage grids are shown. The other
            // branch shows the three ratios and hides the grids.
            if (!activity.videoMode && !activity.noiseReductionOn) {
                // If the fragment or its view is not there yet, the background is still shown but
                // no buttons are changed.
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        View ratio16x9 = view.findViewById(R.id.ib_ratio_16x9);
                        View ratio1x1 = view.findViewById(R.id.ib_ratio_1x1);
                        View ratio4x3 = view.findViewById(R.id.ib_ratio_4x3);
                        View collage1x2 = view.findViewById(R.id.ib_collage_1x2);
                        View collage2x1 = view.findViewById(R.id.ib_collage_2x1);
                        View collage2x2 = view.findViewById(R.id.ib_collage_2x2);
                        View collage1x3 = view.findViewById(R.id.ib_collage_1x3);
                        View collage3x1 = view.findViewById(R.id.ib_collage_3x1);
                        View collage3x3 = view.findViewById(R.id.ib_collage_3x3);
                        ratio16x9.setVisibility(View.GONE);
                        ratio1x1.setVisibility(View.VISIBLE);
                        ratio4x3.setVisibility(View.GONE);
                        collage1x2.setVisibility(View.VISIBLE);
                        collage2x1.setVisibility(View.VISIBLE);
                        collage2x2.setVisibility(View.VISIBLE);
                        collage1x3.setVisibility(View.VISIBLE);
                        collage3x1.setVisibility(View.VISIBLE);
                        collage3x3.setVisibility(View.VISIBLE);
                    }
                }
            } else if (fragment != null) {
                View view = fragment.getView();
                if (view != null) {
                    View ratio16x9 = view.findViewById(R.id.ib_ratio_16x9);
                    View ratio1x1 = view.findViewById(R.id.ib_ratio_1x1);
                    View ratio4x3 = view.findViewById(R.id.ib_ratio_4x3);
                    View collage1x2 = view.findViewById(R.id.ib_collage_1x2);
                    View collage2x1 = view.findViewById(R.id.ib_collage_2x1);
                    View collage2x2 = view.findViewById(R.id.ib_collage_2x2);
                    View collage1x3 = view.findViewById(R.id.ib_collage_1x3);
                    View collage3x1 = view.findViewById(R.id.ib_collage_3x1);
                    View collage3x3 = view.findViewById(R.id.ib_collage_3x3);
                    ratio16x9.setVisibility(View.VISIBLE);
                    ratio1x1.setVisibility(View.VISIBLE);
                    ratio4x3.setVisibility(View.VISIBLE);
                    collage1x2.setVisibility(View.GONE);
                    collage2x1.setVisibility(View.GONE);
                    collage2x2.setVisibility(View.GONE);
                    collage1x3.setVisibility(View.GONE);
                    collage3x1.setVisibility(View.GONE);
                    collage3x3.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    static void toggleStraighten(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        // As with the shutter sound, the label at index 10 and the stored flag are set to the
        // inverse of the value read.
        boolean straightenOn = preferences.getBoolean("preference_straighten", false);
        if (straightenOn) {
            activity.settingStates.set(10, "straighten_off");
            MobclickAgent.onEvent(activity, "main_click_straighten_off");
        } else {
            activity.settingStates.set(10, "straighten_on");
            MobclickAgent.onEvent(activity, "main_click_straighten_on");
        }
        activity.adapter.itemAdapter.refresh();
        editor.putBoolean("preference_straighten", !straightenOn);
        editor.apply();
    }

    static void toggleZoomLens(MainCamActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        boolean zoomLensOn = preferences.getBoolean("preference_photo_zoom_lens", false);
        if (zoomLensOn) {
            activity.settingStates.set(11, "zoom_lens_off");
            MobclickAgent.onEvent(activity, "main_click_zoom_lens_off");
        } else {
            activity.settingStates.set(11, "zoom_lens_on");
            MobclickAgent.onEvent(activity, "main_click_zoom_lens_on");
            // Turning the zoom lens on closes an open panel first.
            if (activity.panelOpen) {
                activity.closePanel();
            }
        }
        activity.adapter.itemAdapter.refresh();
        editor.putBoolean("preference_photo_zoom_lens", !zoomLensOn);
        editor.apply();
        // updateZoomLens runs after apply(), so it sees the new preference value in memory.
        activity.updateZoomLens();
    }

    // Night scene uses the highest supported ISO value, leaving it restores the lowest one.
    static void toggleNightScene(MainCamActivity activity) {
        // If nightSceneAvailable is false, nothing happens.
        if (activity.nightSceneAvailable) {
            try {
                if (activity.glController != null) {
                    List<String> isoValues = activity.glController.isoValues;
                    if (isoValues != null) {
                        // ISO values are appended on every call and the list is never cleared
                        // here, so it can hold repeats. Only its first and last entries are used.
                        // Any exception while reading them is ignored.
                        for (String iso : isoValues) {
                            activity.frontIsoSettings.add(iso);
                        }
                    }
                }
            } catch (Exception e) {}
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            if (preferences.getBoolean("preference_photo_night_scene", false)) {
                activity.settingStates.set(12, "night_off");
                MobclickAgent.onEvent(activity, "main_click_night_off");
                // Leaving night scene stores the first ISO value, for example "100" from [100,
                // 200, 400]. Entering it stores the last, "400". With no values the ISO falls back
                // to "auto" and updateIso is not called.
                if (activity.frontIsoSettings.size() > 0) {
                    editor.putString("preference_photo_night_scene_iso_value", activity.frontIsoSettings.get(0));
                    editor.putBoolean("preference_photo_night_scene", false);
                    editor.apply();
                    // updateIso is called only after apply(), so the camera reads the ISO value
                    // just written.
                    activity.glController.cameraHolder.updateIso();
                } else {
                    editor.putString("preference_photo_night_scene_iso_value", "auto");
                    editor.putBoolean("preference_photo_night_scene", false);
                    editor.apply();
                }
                activity.proModeLayout.setVisibility(View.GONE);
            } else {
                activity.hideFilterPanel();
                activity.settingStates.set(12, "night_on");
                MobclickAgent.onEvent(activity, "main_click_night_on");
                if (activity.frontIsoSettings.size() > 0) {
                    editor.putString("preference_photo_night_scene_iso_value",
                            activity.frontIsoSettings.get(activity.frontIsoSettings.size() - 1));
                    editor.putBoolean("preference_photo_night_scene", true);
                    editor.apply();
                    activity.glController.cameraHolder.updateIso();
                } else {
                    editor.putString("preference_photo_night_scene_iso_value", "auto");
                    editor.putBoolean("preference_photo_night_scene", true);
                    editor.apply();
                }
                ((TextView) activity.findViewById(R.id.tv_pro_mode))
                        .setText(activity.getResources().getString(R.string.more_night_scene));
                activity.proModeLayout.setVisibility(View.VISIBLE);
            }
            activity.adapter.itemAdapter.refresh();
        }
    }

    static void updateFlashLayoutVisibility(MainCamActivity activity) {
        try {
            // The flash row is hidden only in modes 0 and 1 with the front camera. All other modes
            // always show it. Any exception leaves the visibility unchanged.
            if (ModeIndicator.getCurrentMode() != 0
                    && ModeIndicator.getCurrentMode() != 1) {
                activity.findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
                return;
            }
            if (activity.glRender.frontCamera) {
                activity.findViewById(R.id.flash_layout).setVisibility(View.GONE);
                return;
            }
            activity.findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
            return;
        } catch (Exception e) {
            return;
        }
    }

    static void toggleVideoMode(MainCamActivity activity) {
        activity.cancelPendingActions();
        activity.closeSubMenus();
        // Default controls come back only when no noise reduction, filter mode or sticker mode
        // owns the controls.
        if (!activity.noiseReductionOn && !activity.isFilterMode() && !activity.isStickerMode()) {
            activity.showDefaultControls();
        }
        activity.updateBottomBar();
        if (activity.videoMode) {
            activity.videoMode = false;
            // Leaving video mode stops an active recording before recordingVideo is cleared.
            if (activity.recordingVideo) {
                activity.glRender.stopRecording();
                activity.resetRecordingUi();
            }
            activity.recordingVideo = false;
            // Screens with an aspect ratio above 1.8 use the _s8 shutter icons. The floating
            // button always uses the standard icon.
            if (aspectRatio > 1.8) {
                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
            } else {
                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
            }
            activity.floatingButton.setImageResource(R.drawable.ic_take_photo);
            if (activity.glRender.frontCamera) {
                activity.flashButton.setVisibility(View.INVISIBLE);
            } else {
                activity.flashButton.setVisibility(View.VISIBLE);
            }
            // HDR at index 1 returns as off when the device supports it and as useless when it
            // does not. Collage at index 9 is made usable again.
            if (activity.isHdrSupported()) {
                activity.settingStates.set(1, "hdr_off");
            } else {
                activity.settingStates.set(1, "hdr_useless");
            }
            activity.settingStates.set(9, "collage_off");
            activity.adapter.itemAdapter.refresh();
            activity.moreButton.setVisibility(View.GONE);
            return;
        }
        activity.videoMode = true;
        // Entering video mode clears stickers and cancels a running self timer.
        if (activity.hasSticker()) {
            activity.stickerView.clearStickers();
        }
        MobclickAgent.onEvent(activity, "main_click_video");
        if (activity.isTimerCounting()) {
            activity.cancelTimer();
        }
        if (aspectRatio > 1.8) {
            activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
        } else {
            activity.takePhotoButton.setImageResource(R.drawable.ic_record);
        }
        activity.floatingButton.setImageResource(R.drawable.ic_record);
        // In video mode the flash button stays visible only when torch mode is supported, since
        // that is the mode checked.
        if (!activity.glController.isFlashModeSupported("flash_torch")) {
            activity.flashButton.setVisibility(View.INVISIBLE);
        }
        activity.settingStates.set(9, "collage_useless");
        activity.adapter.itemAdapter.refresh();
        activity.moreButton.setVisibility(View.VISIBLE);
        activity.showVideoControls();
    }

    // Stops a running recording; a recording shorter than 1.2 s or longer than 10 s
    // is stopped after a delay measured from its start.
    static void stopVideoRecording(final MainCamActivity activity) {
        // CameraApplication.isRecording is cleared before the stop is issued, so a second call
        // while the delayed stop is still pending takes the else branch instead of stopping twice.
        if (CameraApplication.isRecording) {
            CameraApplication.isRecording = false;
            if (activity.takePhotoButton != null) {
                if (aspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                }
            }
            // Both bounds are measured from recordStartTime: an elapsed time from 1200 to 10000 ms
            // stops at once, anything outside that range goes through the delayed path below.
            if (System.currentTimeMillis() - activity.recordStartTime >= 1200L
                    && System.currentTimeMillis() - activity.recordStartTime <= 10000L) {
                activity.stopRecordTimer();
                activity.restoreRecordUi();
                if (activity.glController != null) {
                    activity.glController.stopRecording();
                    activity.resetRecordingUi();
                }
            } else {
                // The delayed stop reads glController again when it runs, so a controller cleared
                // in the meantime skips stopRecording and resetRecordingUi.
                activity.getWindow().getDecorView()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.stopRecordTimer();
                                activity.restoreRecordUi();
                                if (activity.glController != null) {
                                    activity.glController.stopRecording();
                                    activity.resetRecordingUi();
                                }
                            }
                        },
                        1900L - (System.currentTimeMillis() - activity.recordStartTime));
            }
        } else {
            // Without an active recording, this drops any queued 275 message and resets the record
            // timer and record UI.
            activity.handler.removeMessages(275);
            activity.stopRecordTimer();
            activity.restoreRecordUi();
        }
        // videoActionPending is cleared on every path, including when the actual stop is still
        // deferred.
        activity.videoActionPending = false;
    }
}
