package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import com.base.common.util.AdUtil;
import com.base.common.util.FileUtil;
import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.camera.device.CameraCapabilities;
import com.sytenia.camerahd.function.main.effects.CustomStickerAdapter;
import com.sytenia.camerahd.function.main.effects.DefaultStickerAdapter;
import com.sytenia.camerahd.function.main.effects.StickerTab2Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab3Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab4Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab5Adapter;
import com.sytenia.camerahd.function.main.effects.StickerTab6Adapter;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.data.StoragePaths;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.ModeIndicator;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.util.StickerResources;
import com.sdkauta.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements
        SensorEventListener, View.OnClickListener,
        View.OnTouchListener, BillingCallback,
        MultiPassFilter.FilterListener {

    public static float displayWidth;
    public static float displayHeight;
    public static boolean cameraReady = true;

    public long elapsedTime;

    EmojiGridAdapter emojiGridAdapter;
    DefaultStickerAdapter defaultStickerAdapter;
    StickerTabAdapter stickerTabAdapter;
    StickerTab4Adapter tab4Adapter;
    StickerTab5Adapter tab5Adapter;
    StickerTab6Adapter tab6Adapter;
    StickerTab2Adapter tab2Adapter;
    StickerTab3Adapter tab3Adapter;
    CustomStickerAdapter customStickerAdapter;
    public AnimatorSet fadeAnimator;

    RecyclerView filterRecycler;
    RecyclerView stickerRecycler;

    RecyclerView effectRecycler;
    RecyclerView stickerRecycler2;

    RecyclerView lensRecycler;
    ScrollView settingsScroll;

    ImageButton flashButton2;
    File outputFile;
    boolean isFocusShown;
    ImageView cropOverlayImage;
    public ImageButton shutterButton2;
    ImageButton exposureLockButton;
    public CircleImageView galleryThumb;
    public MainCamLayoutManager uiController;
    public GLRender glRender;
    EffectCatalog.StickerItem currentFilterEffect = null;
    public boolean gpsReady = false;
    public boolean stickerActive = false;

    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<String> downloadPaths = new ArrayList<>();

    final class HandlerPingTask extends TimerTask {
        private HandlerPingTask() {}

        @Override
        public final void run() {
            // Message 274 is sent only if the handler still exists, so a run after teardown does
            // nothing.
            if (MainCamActivity.this.handler != null) {
                MainCamActivity.this.handler.sendEmptyMessage(274);
            }
        }
    }

    final class CaptureTickTask extends TimerTask {
        private CaptureTickTask() {}

        @Override
        public final void run() {
            // Message 273 goes to the hide-message handler, with the same null guard.
            if (MainCamActivity.this.hideMessageHandler != null) {
                MainCamActivity.this.hideMessageHandler.sendEmptyMessage(273);
            }
        }
    }

    final class ViewListPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Pages are kept in a fixed list and reused. instantiateItem adds the existing view,
            // and destroyItem only detaches it.
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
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
            // The page key is the view itself, so identity decides whether they match.
            return view == obj;
        }
    }

    final class ClearOverlayTask extends TimerTask {
        private ClearOverlayTask() {}

        @Override
        public final void run() {
            // Timer tasks run on a timer thread, so the view change is posted to the UI thread.
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The task is cancelled and the hint hidden only while a hide task is still
                    // set. If it has already been cleared, nothing happens.
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {}

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideOverlayTask extends TimerTask {
        private HideOverlayTask() {}

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideCoPollTask extends TimerTask {
        private HideCoPollTask() {}

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideHintTask extends TimerTask {
        private HideHintTask() {}

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class HideCoTickTask extends TimerTask {
        private HideCoTickTask() {}

        @Override
        public final void run() {
            MainCamActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (MainCamActivity.this.collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        MainCamActivity.this.hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // Shows the sticker list of the last selected tab and marks the current sticker in it.
    static void showStickerTab(MainCamActivity activity) {
        try {
            // The tab index persists across sessions and defaults to 1, the default sticker tab.
            // Values outside 0 to 9 change no list, but they still reach the refresh at the end.
            int tabIndex = PreferenceManager.getDefaultSharedPreferences(activity).getInt("sticker_tab_click_index", 1);
            activity.stickerTabAdapter.setSelectedTab(tabIndex);
            // The path list is cleared for every tab. Only tabs 8 and 9 fill it again, from their
            // folders.
            activity.stickerPaths.clear();
            int position = 0;
            if (tabIndex == 0) {
                // Position 0 always holds the "delete" entry, so the custom files start at
                // position 1.
                activity.downloadPaths.clear();
                activity.downloadPaths.add("delete");
                File file = new File(StoragePaths.getCustomStickerDir());
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles can return null on an I/O error. Here that would throw, and the
                    // outer catch would quietly leave the tab half set up.
                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            activity.downloadPaths.add(files[i].getName());
                        }
                    }
                }
                // Pads the list with empty cells up to 20 entries.
                if (activity.downloadPaths.size() < 20) {
                    // For example, a "delete" entry plus 4 files gives 5 entries, so 15 "null"
                    // entries are added. Lists of 20 or more are left as they are.
                    int missing = 20 - activity.downloadPaths.size();
                    for (int i = 0; i < missing; i++) {
                        activity.downloadPaths.add("null");
                    }
                }
                activity.customStickerAdapter.setData(activity.downloadPaths);
                // Visibility values are 0 for VISIBLE, 4 for INVISIBLE and 8 for GONE. The sticker
                // tabs 0 to 6 show the effect recycler and hide the filter list and the second
                // sticker list.
                activity.settingsScroll.setVisibility(0);
                activity.stickerRecycler.setVisibility(8);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.customStickerAdapter);
                if (activity.stickerActive) {
                    try {
                        // The first file name that contains the current effect name is selected.
                        // The early return also skips the final refresh call.
                        for (; position < activity.downloadPaths.size(); position++) {
                            if (activity.currentFilterEffect != null
                                    && activity.downloadPaths.get(position).contains(activity.currentFilterEffect.name)) {
                                activity.customStickerAdapter.setSelection(position);
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else if (tabIndex == 1) {
                activity.settingsScroll.setVisibility(0);
                // Tab 1 is the only list tab that keeps stickerRecycler visible.
                activity.stickerRecycler.setVisibility(0);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.defaultStickerAdapter);
            } else if (tabIndex == 2) {
                activity.settingsScroll.setVisibility(0);
                activity.stickerRecycler.setVisibility(8);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.tab2Adapter);
                // The tab data is bound only once all of its lists have reached the expected
                // count, which means their loading has finished. Until then the adapter keeps its
                // previous data.
                if (StickerResources.tab2Urls.size() == StickerResources.tab2Count
                        && StickerResources.tab2Thumbs.size() == StickerResources.tab2Count
                        && StickerResources.tab2Names.size() == StickerResources.tab2Count
                        && StickerResources.tab2Extras.size() == StickerResources.tab2Count) {
                    activity.tab2Adapter.setData(StickerResources.tab2Urls,
                            StickerResources.tab2Thumbs, StickerResources.tab2Names,
                            StickerResources.tab2Extras);
                    if (activity.stickerActive) {
                        try {
                            // The match is by substring of the file name taken from each URL. A
                            // short effect name can therefore match the wrong entry, and the first
                            // hit wins.
                            for (; position < StickerResources.tab2Urls.size(); position++) {
                                String s = FileUtil.getFileName(StickerResources.tab2Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.name)) {
                                    activity.tab2Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 3) {
                activity.settingsScroll.setVisibility(0);
                activity.stickerRecycler.setVisibility(8);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.tab3Adapter);
                if (StickerResources.tab3Urls.size() == StickerResources.tab3Count
                        && StickerResources.tab3Thumbs.size() == StickerResources.tab3Count) {
                    activity.tab3Adapter.setData(StickerResources.tab3Urls, StickerResources.tab3Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab3Urls.size(); position++) {
                                String s = FileUtil.getFileName(StickerResources.tab3Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.name)) {
                                    activity.tab3Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 4) {
                activity.settingsScroll.setVisibility(0);
                activity.stickerRecycler.setVisibility(8);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.tab4Adapter);
                if (StickerResources.tab4Urls.size() == StickerResources.tab4Count
                        && StickerResources.tab4Thumbs.size() == StickerResources.tab4Count) {
                    activity.tab4Adapter.setData(StickerResources.tab4Urls, StickerResources.tab4Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab4Urls.size(); position++) {
                                String s = FileUtil.getFileName(StickerResources.tab4Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.name)) {
                                    activity.tab4Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 5) {
                activity.settingsScroll.setVisibility(0);
                activity.stickerRecycler.setVisibility(8);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.tab5Adapter);
                if (StickerResources.tab5Urls.size() == StickerResources.tab5Count
                        && StickerResources.tab5Thumbs.size() == StickerResources.tab5Count) {
                    activity.tab5Adapter.setData(StickerResources.tab5Urls, StickerResources.tab5Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab5Urls.size(); position++) {
                                String s = FileUtil.getFileName(StickerResources.tab5Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.name)) {
                                    activity.tab5Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 6) {
                activity.settingsScroll.setVisibility(0);
                activity.stickerRecycler.setVisibility(8);
                activity.effectRecycler.setVisibility(0);
                activity.filterRecycler.setVisibility(4);
                activity.stickerRecycler2.setVisibility(4);
                activity.lensRecycler.setVisibility(0);
                activity.effectRecycler.setAdapter(activity.tab6Adapter);
                if (StickerResources.tab6Urls.size() == StickerResources.tab6Count
                        && StickerResources.tab6Thumbs.size() == StickerResources.tab6Count) {
                    activity.tab6Adapter.setData(StickerResources.tab6Urls, StickerResources.tab6Thumbs);
                    if (activity.stickerActive) {
                        try {
                            for (; position < StickerResources.tab6Urls.size(); position++) {
                                String s = FileUtil.getFileName(StickerResources.tab6Urls.get(position));
                                if (s != null && activity.currentFilterEffect != null
                                        && s.contains(activity.currentFilterEffect.name)) {
                                    activity.tab6Adapter.setSelection(position);
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (tabIndex == 7) {
                // Tab 7 switches the grid to its built-in items instead of file paths.
                activity.emojiGridAdapter.useDefaultItems = true;
                activity.emojiGridAdapter.dataObservable.notifyChanged();
                activity.stickerRecycler2.setVisibility(0);
                activity.settingsScroll.setVisibility(4);
                activity.stickerRecycler.setVisibility(4);
                activity.effectRecycler.setVisibility(4);
            } else if (tabIndex == 8) {
                activity.stickerRecycler2.setVisibility(0);
                activity.settingsScroll.setVisibility(4);
                activity.stickerRecycler.setVisibility(4);
                activity.effectRecycler.setVisibility(4);
                // Tabs 8 and 9 list the files of a subfolder of the sticker resource folder, named
                // "emojis" and "other", by their absolute paths.
                activity.outputFile = new File(StoragePaths.getStickerResDir() + File.separator + "emojis");
                if (activity.outputFile != null && activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                    File[] files = activity.outputFile.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            String absolutePath = file.getAbsolutePath();
                            activity.stickerPaths.add(absolutePath);
                        }
                    }
                }
                activity.emojiGridAdapter.useDefaultItems = false;
                // The adapter gets the same list object that is cleared on the next call, so it
                // shares that list instead of holding a copy.
                activity.emojiGridAdapter.paths = activity.stickerPaths;
                activity.emojiGridAdapter.dataObservable.notifyChanged();
            } else if (tabIndex == 9) {
                activity.stickerRecycler2.setVisibility(0);
                activity.settingsScroll.setVisibility(4);
                activity.stickerRecycler.setVisibility(4);
                activity.effectRecycler.setVisibility(4);
                activity.outputFile = new File(StoragePaths.getStickerResDir() + File.separator + "other");
                if (activity.outputFile != null && activity.outputFile.exists() && activity.outputFile.isDirectory()) {
                    File[] files = activity.outputFile.listFiles();
                    if (files.length > 0) {
                        for (File file : files) {
                            String absolutePath = file.getAbsolutePath();
                            activity.stickerPaths.add(absolutePath);
                        }
                    }
                }
                activity.emojiGridAdapter.useDefaultItems = false;
                activity.emojiGridAdapter.paths = activity.stickerPaths;
                activity.emojiGridAdapter.dataObservable.notifyChanged();
            }
            // The refresh is reached only when no selection return happened earlier.
            activity.emojiGridAdapter.refresh();
            return;
        } catch (Exception e) {
            return;
        }
    }

    // Closes open panels, keeps or restores the filter and switches between front and rear camera.
    static void switchCamera(final MainCamActivity activity, final int cameraId) {
        // The switch is skipped entirely while the screen is locked, and cameraReady then stays
        // unchanged.
        if (!ScreenUtil.isLocked(CameraApplication.appContext)) {
            // cameraReady is cleared first. Code that checks it sees the camera as busy until the
            // new camera is set up.
            cameraReady = false;
            if (activity.isEffectPanelShown()) {
                activity.hideEffectPanel();
            }
            activity.hideSettingsPanel();
            // The LED and the exposure lock are turned off before switching, so that their state
            // does not carry over to the other camera.
            if (activity.flashButton2.isSelected()) {
                activity.turnOffLed();
            }
            if (activity.exposureLockButton.isSelected()) {
                activity.closeExposureLock();
            }
            // isFrontCamera still describes the camera being left, so this branch handles the move
            // to the rear camera.
            if (activity.glRender.isFrontCamera) {
                // Only the first filter of the list is swapped out for a passthrough filter when
                // going to the rear camera. It is kept in savedFilter so that it can be put back
                // on the way to the front camera.
                if (activity.currentFilter != null && activity.currentFilter == EffectCatalog.filterList.get(0)) {
                    activity.savedFilter = activity.currentFilter;
                    activity.applyFilter(new EffectCatalog.FilterItem("none", -1, "none", "passthrough"));
                }
                MobclickAgent.onEvent(activity, "main_click_rear_camera");
                // Front flash is forced off whenever the app leaves the front camera.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("preference_front_flash", "front_flash_off").apply();
            } else {
                // Coming back to the front camera reapplies the saved filter. savedFilter is not
                // cleared here, so later switches to the front camera apply it again.
                if (activity.savedFilter != null) {
                    activity.applyFilter(activity.savedFilter);
                }
                MobclickAgent.onEvent(activity, "main_click_front_camera");
            }
            activity.updateAfterCameraSwitch();
            activity.refreshControls();
            if (activity.isPopupShown()) {
                activity.hidePopup();
            }
            // In mode 1, the pro_mode view is hidden by alpha instead of visibility, so it keeps
            // its layout space.
            if (ModeIndicator.getMode() == 1) {
                if (!activity.isFocusShown) {
                    activity.findViewById(com.sytenia.camerahd.R.id.pro_mode).setAlpha(0.0F);
                } else {
                    activity.findViewById(com.sytenia.camerahd.R.id.pro_mode).setAlpha(1.0F);
                    if (activity.cropOverlayImage != null) {
                        activity.cropOverlayImage.setVisibility(8);
                    }
                }
            }
            // The camera is opened on the GL thread, after all UI changes above have been queued.
            activity.glRender.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    activity.openCamera(cameraId);
                }
            });
        }
    }

    static void restoreRearExposure(MainCamActivity activity) {
        CameraCapabilities capabilities = activity.cameraView.cameraDevice.getCapabilities();
        // The countdown and popup are closed before the exposure controls are shown, so they do
        // not overlap.
        if (activity.countdownShown) {
            activity.hideCountdown();
            activity.countdownShown = false;
        }
        if (activity.isPopupShown()) {
            activity.hidePopup();
        }
        // Hiding the exposure controls is scheduled for 2000 ms from now, so they vanish unless
        // something reschedules them.
        activity.scheduleHideExposure(2000L);
        // If capabilities are null, the bar keeps its current progress.
        if (capabilities != null) {
            // With no saved value, the default is half the exposure span. For min -12 and max 12,
            // that gives (12 - (-12)) / 2 = 12.
            int progress = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getInt("rear_camera_exposure", (capabilities.maxExposure - capabilities.minExposure) / 2);
            activity.exposureSeekBar.setProgress(progress);
        }
    }

    static void turnOnLed(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "main_click_led");
        CameraCapabilities capabilities = activity.cameraView.cameraDevice.getCapabilities();
        if (capabilities != null) {
            SeekBar bar = activity.exposureSeekBar;
            // Negating the minimum moves the progress origin so that the seek bar starts at 0. For
            // example, min -12 and max 12 give offset 12, plus ceil(12 / 2.0) = 6, so progress is
            // 18.
            int offset = -capabilities.minExposure;
            double max = capabilities.maxExposure;
            bar.setProgress(offset + (int) Math.ceil(max / 2.0));
            // The front exposure preference is reset to 0 whenever the capabilities are known, so
            // a later read starts from neutral.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("front_camera_exposure", 0).apply();
        } else {
            // Without capabilities, only an error toast is shown. Any exception from building it
            // is swallowed, and the LED button is still marked on below.
            try {
                ToastUtil.makeText(activity, activity.getResources().getString(com.sytenia.camerahd.R.string.error))
                        .show();
            } catch (Exception e) {}
        }
        // The LED state and icon are set after the capability check, so the button shows on even
        // when exposure could not be adjusted.
        activity.flashButton2.setSelected(true);
        activity.flashButton2.setImageResource(com.sytenia.camerahd.R.drawable.ic_led_on);
        // Visibility 0 is VISIBLE and 4 is INVISIBLE. The exposure bar and its icons replace the
        // lock button and the multi button while the LED is on.
        activity.exposureSeekBar.setVisibility(0);
        activity.exposureLockButton.setVisibility(4);
        activity.exposureLeftIcon.setVisibility(0);
        activity.exposureRightIcon.setVisibility(0);
        activity.multiButton.setVisibility(4);
    }

    // Shows the 4K and square 1440 options only where the device reports support for them.
    static void updateVideoQualityOptions(MainCamActivity activity) {
        // Only modes 4 and 5 change these options. In other modes the options keep whatever
        // visibility they had.
        if (ModeIndicator.getMode() == 4
                || ModeIndicator.getMode() == 5) {
            // The front camera never offers 4K. Square 1440 depends only on the stored support
            // flag.
            if (activity.glRender.isFrontCamera) {
                activity.record4kOption.setVisibility(8);
                if (PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("is_support_preview_square_1440", false)) {
                    activity.square1440Option.setVisibility(0);
                    return;
                }
                activity.square1440Option.setVisibility(8);
                return;
            }
            // On the rear camera, each option follows its own support flag, and both flags default
            // to false when they were never stored.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_support_4k_record", false)) {
                activity.record4kOption.setVisibility(0);
            } else {
                activity.record4kOption.setVisibility(8);
            }
            if (PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("is_support_preview_square_1440", false)) {
                activity.square1440Option.setVisibility(0);
                return;
            }
            activity.square1440Option.setVisibility(8);
        }
    }

    // Randomly shows an interstitial ad, then runs the follow-up action with a short delay if one was shown.
    static void maybeShowInterstitial(final MainCamActivity activity) {
        // The interval is stored as a string and parsed here. nextInt(intValue) gives 0 with a
        // chance of one in intValue: the default "1" makes every call a candidate, and "3" makes
        // about one call in three a candidate. The value must be a positive integer, because
        // nextInt rejects zero or less and Integer.valueOf throws on a string that is not a
        // number.
        int intValue = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("fb_show_interval_times", "1"));
        int nextInt = activity.random.nextInt(intValue);
        long delay = 0L;
        // No ad is shown if either the remove-ad flag or the prime-month flag is set, even when
        // the random draw hits 0.
        if (nextInt == 0 && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false)) {
            // An ad is shown only if it is already loaded. Otherwise a load is started for a later
            // call, and the page opens at once with no delay.
            if (AdManager.getInstance(activity.getApplicationContext()).isAdLoaded("chaye3")) {
                // The 500 ms delay applies only when an ad was actually shown, so the more page
                // opens after the ad has had time to come up.
                delay = 500L;
                AdUtil.showAd(activity, "chaye3", "open_more");
            } else {
                AdManager.getInstance(activity.getApplicationContext()).loadAd(activity, "chaye3");
            }
        }
        // Posting on the decor view runs openMorePage on the UI thread in every case. With a delay
        // of 0 it still runs after the current message, not inline.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.openMorePage();
            }
        }, delay);
    }
}
