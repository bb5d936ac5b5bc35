package com.sytenia.camerahd.function.main.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.sytenia.camerahd.function.main.billing.BillingHelper.BillingCallback;
import com.sytenia.camerahd.function.main.effects.EmojiStickerPanel;
import com.sytenia.camerahd.function.main.filter.render.MultiPassFilter;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.TimerTask;

public class MainCamActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener,
        View.OnTouchListener, BillingCallback,
        MultiPassFilter.FilterListener {

    public static float displayWidth;
    public static float displayHeight;
    public static float displayDensity;

    public long elapsedTime;
    EmojiStickerPanel emojiStickerPanel;
    RecyclerView filterRecycler;
    RecyclerView stickerRecycler;
    RecyclerView stickerRecycler2;
    LinearLayout bottomBar3;
    FrameLayout beautyPanel;
    boolean isFlashOn;
    boolean isHdrOn;
    boolean isNightOn;
    boolean isGridOn;
    boolean isMirrored;
    boolean isRecordingVideo;
    boolean flashOn;
    boolean gridOn;
    boolean isTouchLocked;
    boolean beautyOn;
    boolean isCountingDown;
    boolean isShutterEnabled;
    AnimatorSet fadeInAnimator;
    AnimatorSet fadeOutAnimator;
    AnimatorSet zoomAnimator;
    AnimatorSet fourthAnimatorSet;
    ImageButton exposureLockButton;
    public UiController uiController;
    public FrameLayout previewContainer;
    public GLRender glRender;
    public boolean panelOpen = false;
    boolean barsVisible43 = true;
    boolean barsVisible11 = true;

    /**
     * Adapter over a fixed list of prebuilt views. Each page object is its view, which is why
     * isViewFromObject compares them by identity.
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
            // Removes the view by its position; the list is assumed not to change while the pager
            // holds pages.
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
        private HideHintTask() {}

        HideHintTask(byte ignored) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Runs only while collageHideTask is still set, so a task that fires after the
                    // hint was already cancelled does not touch hintText. The timer thread posts
                    // to the UI thread before it touches any view.
                    if (collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ClearOverlayTask extends TimerTask {
        private ClearOverlayTask() {}

        ClearOverlayTask(byte ignored) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    final class ConcealOverlayTask extends TimerTask {
        private ConcealOverlayTask() {}

        ConcealOverlayTask(byte ignored) {
            this();
        }

        @Override
        public final void run() {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (collageHideTask != null) {
                        MainCamActivity.cancelHintTask(MainCamActivity.this);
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
                    // The shutter fires only if autoFocusTask is still set when the timer runs on
                    // the UI thread.
                    if (autoFocusTask != null) {
                        onShutterPressed();
                    }
                }
            });
        }
    }

    // Closes any open menus and panels before opening the pro page
    static void onProClicked(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "main_click_pro");
        if (activity.isMenuShowing()) {
            activity.hideMenu();
        }
        if (activity.panelOpen) {
            activity.closePanel();
        }
        if (activity.exposureLockButton.isSelected()) {
            activity.resetExposureLock();
        }
        if (isPopupShowing()) {
            activity.dismissPopup();
        }
        // Clears the mirror and recording flags before the pro page opens.
        activity.isMirrored = false;
        activity.isRecordingVideo = false;
        // Opens the pro page after 100 ms, once the menus, panels and popup closed above have had
        // a moment to go away.
        activity.getWindow().getDecorView().postDelayed(new ProClickRunnable(activity), 100L);
    }

    static void refreshVideoSizeLabel(MainCamActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Video size key depends on camera side; the default when the preference is unset depends
        // on device memory. Front: VGA at 1024 MB or less, else HD. Rear: VGA at 1024 MB or less,
        // HD above 1024 up to 2048 MB, FHD above 2048 MB. For example, a 1536 MB device on the
        // rear camera defaults to "video_size_hd".
        activity.updateVideoSizeLabel(toVideoSizeLabel(activity.glRender.frontCamera
                ? CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("front_camera_video_size", "video_size_vga")
                : defaultSharedPreferences.getString("front_camera_video_size", "video_size_hd")
                : CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_vga")
                : CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_hd")
                : defaultSharedPreferences.getString("rear_camera_video_size", "video_size_fhd")));
    }

    // Lays out the preview, masks and bars for the chosen aspect ratio ("1x1", "4x3" or full screen)
    static void applyAspectRatio(MainCamActivity activity, String ratio) {
        // The layout is only changed while ratio switching is enabled; otherwise the call does
        // nothing.
        if (IndicatorState.ratioSwitchEnabled) {
            View topMask = activity.findViewById(com.sytenia.camerahd.R.id.mask_square1);
            View bottomMask = activity.findViewById(com.sytenia.camerahd.R.id.mask_square2);
            View indicatorLayout = activity.findViewById(com.sytenia.camerahd.R.id.indicator_layout);
            View beautyButton = activity.findViewById(com.sytenia.camerahd.R.id.ib_beauty);
            View galleryButton = activity.findViewById(com.sytenia.camerahd.R.id.civ_gallery);
            View topBar = activity.findViewById(com.sytenia.camerahd.R.id.top_bar);
            int topBarHeight = topBar.getHeight();
            int screenWidth = ScreenUtil.getScreenWidth();
            int screenHeight = ScreenUtil.getScreenHeight();
            RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) activity.previewContainer.getLayoutParams();
            RelativeLayout.LayoutParams topMaskParams = (RelativeLayout.LayoutParams) topMask.getLayoutParams();
            RelativeLayout.LayoutParams bottomMaskParams = (RelativeLayout.LayoutParams) bottomMask.getLayoutParams();
            // The returned params are never used; the indicator is only recolored, never resized.
            indicatorLayout.getLayoutParams();
            if (ratio.equals("1x1")) {
                ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY",
                        new float[]{topBar.getHeight(), 0.0F});
                topBarAnimator.setDuration(0L);
                topBarAnimator.start();
                topBar.setBackgroundColor(activity.getResources()
                        .getColor(com.sytenia.camerahd.R.color.primary_background));
                indicatorLayout.setBackgroundColor(activity.getResources()
                        .getColor(com.sytenia.camerahd.R.color.primary_background));
                topMask.setVisibility(View.VISIBLE);
                bottomMask.setVisibility(View.VISIBLE);
                // These state flags record which layout was applied last. Both bars flags false
                // together with isGridOn or isHdrOn means the previous layout was full screen, so
                // the masks slide in from beyond the top bar. Both false without either flag means
                // 1x1 is already showing, and nothing is redone.
                if (!activity.barsVisible11 && !activity.barsVisible43) {
                    if (activity.isGridOn || activity.isHdrOn) {
                        ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                                new float[]{-(topMask.getHeight() + topBarHeight), 0.0F});
                        ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                                new float[]{bottomMask.getHeight(), 0.0F});
                        // The AnimatorSet fields are reused, and addListener adds a listener on
                        // every call without removing earlier ones, so earlier listeners still
                        // fire on later runs.
                        activity.zoomAnimator.setDuration(50L);
                        activity.zoomAnimator.addListener(new SquareFromFullListener(activity, beautyButton,
                                galleryButton, screenHeight, screenWidth, topBarHeight,
                                previewParams, topMaskParams, topBar, bottomMaskParams));
                        activity.zoomAnimator.play(topMaskAnimator).with(bottomMaskAnimator);
                        activity.zoomAnimator.start();
                        activity.isGridOn = false;
                        activity.isHdrOn = false;
                    }
                } else {
                    ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                            new float[]{-topMask.getHeight(), 0.0F});
                    ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                            new float[]{bottomMask.getHeight(), 0.0F});
                    activity.fourthAnimatorSet.setDuration(50L);
                    activity.fourthAnimatorSet.addListener(new SquareFrom4x3Listener(activity, beautyButton,
                            galleryButton, screenHeight, screenWidth, topBarHeight, previewParams,
                            topMaskParams, topBar, bottomMaskParams));
                    activity.fourthAnimatorSet.play(topMaskAnimator).with(bottomMaskAnimator);
                    activity.fourthAnimatorSet.start();
                    activity.barsVisible11 = false;
                    activity.barsVisible43 = false;
                }
                // isNightOn marks 1x1 as the current layout; the 4x3 and full screen branches read
                // it to know the masks need to slide out.
                activity.isNightOn = true;
                return;
            }
            if (ratio.equals("4x3")) {
                ObjectAnimator topBarAnimator = ObjectAnimator.ofFloat(topBar, "translationY",
                        new float[]{topBar.getHeight(), 0.0F});
                topBarAnimator.setDuration(0L);
                topBarAnimator.start();
                // isGridOn or isHdrOn marks full screen as the current layout. Coming from 1x1
                // animates the masks away; coming from full screen just hides them.
                if (!activity.isGridOn && !activity.isHdrOn) {
                    if (activity.isNightOn || activity.isFlashOn) {
                        // Space needed below the preview: the beauty button height plus half the
                        // gallery button height, doubled. With 120 px and 100 px buttons that is
                        // (120 + 50) * 2 = 340 px.
                        int controlsHeight = (beautyButton.getHeight() + galleryButton.getHeight() / 2) * 2;
                        // The preview is three units wide and four tall, so height is width * 4 /
                        // 3; a 1080 px wide screen gives 1440 px. Integer division truncates
                        // toward zero.
                        int previewHeight = screenWidth * 4 / 3;
                        // When the controls fit under a preview placed below the top bar, the
                        // preview starts at the top bar and the bar is opaque; otherwise the
                        // preview starts at 0 and slides under a translucent bar. For example,
                        // 1920 - 1440 - 150 = 330 is less than 340, so that screen takes the
                        // translucent branch.
                        if (controlsHeight < screenHeight - previewHeight - topBarHeight) {
                            previewParams.topMargin = topBarHeight;
                            previewParams.height = previewHeight;
                            indicatorLayout.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.primary_background));
                            topBar.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.primary_background));
                        } else {
                            previewParams.topMargin = 0;
                            previewParams.height = previewHeight;
                            topBar.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                            indicatorLayout.setBackgroundColor(activity.getResources()
                                    .getColor(com.sytenia.camerahd.R.color.primary_background));
                        }
                        ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                                new float[]{0.0F, -topMask.getHeight()});
                        ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                                new float[]{0.0F, bottomMask.getHeight()});
                        // Zero duration makes the masks move off at once, while still running the
                        // listener that hides them.
                        activity.fadeOutAnimator.setDuration(0L);
                        activity.fadeOutAnimator.addListener(new SquareMaskHideListener(activity, topMask, bottomMask));
                        activity.fadeOutAnimator.play(topMaskAnimator).with(bottomMaskAnimator);
                        activity.fadeOutAnimator.start();
                        activity.isNightOn = false;
                        activity.isFlashOn = false;
                    }
                } else {
                    topMask.setVisibility(View.GONE);
                    bottomMask.setVisibility(View.GONE);
                    // Same fit test as the branch above, used when the state flags show the layout
                    // is coming from full screen instead of from 1x1.
                    int controlsHeight = (beautyButton.getHeight() + galleryButton.getHeight() / 2) * 2;
                    int previewHeight = screenWidth * 4 / 3;
                    if (controlsHeight < screenHeight - previewHeight - topBarHeight) {
                        previewParams.topMargin = topBarHeight;
                        previewParams.height = previewHeight;
                        indicatorLayout.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.primary_background));
                        topBar.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.primary_background));
                    } else {
                        previewParams.topMargin = 0;
                        previewParams.height = previewHeight;
                        topBar.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                        indicatorLayout.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.primary_background));
                    }
                    activity.isGridOn = false;
                    activity.isHdrOn = false;
                }
                // Only barsVisible11 is set here, so the next full screen switch takes the path
                // where the bars flags were not both false.
                activity.barsVisible11 = true;
                return;
            }
            // Any ratio other than "1x1" or "4x3" is treated as full screen.
            previewParams.topMargin = 0;
            // With a navigation bar that is currently hidden, the preview height adds the value
            // from c.b() to the screen height so it reaches the physical bottom edge; when the bar
            // is shown, the height stops at screenHeight.
            if (ScreenUtil.hasNavigationBar((Context) CameraApplication.getInstance())) {
                if (ScreenUtil.navigationBarShown) {
                    previewParams.height = screenHeight;
                    // Setting the bar color through c.a only runs on API 21 or later.
                    if (Build.VERSION.SDK_INT >= 21) {
                        com.blankj.utilcode.util.c.a(activity,
                                activity.getResources().getColor(com.sytenia.camerahd.R.color.primary_background));
                    }
                } else {
                    previewParams.height = screenHeight + com.blankj.utilcode.util.c.b();
                }
            } else {
                previewParams.height = screenHeight;
            }
            // Both bars flags false means a square layout was shown. From 1x1 the masks animate
            // out; from full screen the layout is only reapplied if a full screen flag is set.
            if (!activity.barsVisible11 && !activity.barsVisible43) {
                if (!activity.isNightOn && !activity.isFlashOn) {
                    if (activity.isGridOn || activity.isHdrOn) {
                        topMask.setVisibility(View.GONE);
                        bottomMask.setVisibility(View.GONE);
                        topBar.setBackgroundColor(activity.getResources()
                                .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                        // This integer color is applied to the indicator background in full
                        // screen, in place of a resource color.
                        indicatorLayout.setBackgroundColor(542724685);
                        activity.isGridOn = true;
                        activity.isHdrOn = false;
                    }
                } else {
                    ObjectAnimator topMaskAnimator = ObjectAnimator.ofFloat(topMask, "translationY",
                            new float[]{0.0F, -topMask.getHeight()});
                    ObjectAnimator bottomMaskAnimator = ObjectAnimator.ofFloat(bottomMask, "translationY",
                            new float[]{0.0F, bottomMask.getHeight()});
                    activity.fadeInAnimator.setDuration(50L);
                    activity.fadeInAnimator.addListener(new FullFrom1x1Listener(activity, topMask, bottomMask,
                            topBar, indicatorLayout));
                    activity.fadeInAnimator.play(topMaskAnimator).with(bottomMaskAnimator);
                    activity.fadeInAnimator.start();
                    activity.isNightOn = false;
                    activity.isFlashOn = false;
                }
            } else {
                topMask.setVisibility(View.GONE);
                bottomMask.setVisibility(View.GONE);
                topBar.setBackgroundColor(activity.getResources()
                        .getColor(com.sytenia.camerahd.R.color.translucent_bar_background));
                indicatorLayout.setBackgroundColor(542724685);
                activity.barsVisible11 = false;
                activity.barsVisible43 = false;
            }
            // Marks full screen as the current layout for the next call, on every path through
            // this branch.
            activity.isGridOn = true;
        }
    }

    /**
     * Exactly one of the six mode flags stays true. The sibling setters follow the same pattern,
     * so a new flag has to be cleared in all of them.
     */
    static void setOnlyFlashOn(MainCamActivity activity) {
        activity.flashOn = true;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static void setOnlyGridOn(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = true;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static void setOnlyTouchLocked(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = true;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static void setOnlyBeautyOn(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = true;
        activity.isCountingDown = false;
        activity.isShutterEnabled = false;
    }

    static String getVideoSizeLabel(MainCamActivity activity) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same lookup as refreshVideoSizeLabel; both must change together or the label shown and
        // the label returned will disagree for the same camera and memory size.
        return toVideoSizeLabel(activity.glRender.frontCamera
                ? CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("front_camera_video_size", "video_size_vga")
                : defaultSharedPreferences.getString("front_camera_video_size", "video_size_hd")
                : CameraApplication.getTotalMemoryMb() <= 1024L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_vga")
                : CameraApplication.getTotalMemoryMb() > 1024L && CameraApplication.getTotalMemoryMb() <= 2048L
                ? defaultSharedPreferences.getString("rear_camera_video_size", "video_size_hd")
                : defaultSharedPreferences.getString("rear_camera_video_size", "video_size_fhd"));
    }

    static void setOnlyCountingDown(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = true;
        activity.isShutterEnabled = false;
    }

    static void setOnlyShutterEnabled(MainCamActivity activity) {
        activity.flashOn = false;
        activity.gridOn = false;
        activity.isTouchLocked = false;
        activity.beautyOn = false;
        activity.isCountingDown = false;
        activity.isShutterEnabled = true;
    }

    // Shows the sticker lists in place of the filter list
    static void onStickerClicked(MainCamActivity activity) {
        MobclickAgent.onEvent(activity, "main_click_sticker");
        activity.stickerRecycler.setVisibility(View.VISIBLE);
        activity.stickerRecycler2.setVisibility(View.VISIBLE);
        // The emoji panel is set again as the adapter on every click, which rebinds the list.
        activity.stickerRecycler2.setAdapter(activity.emojiStickerPanel);
        activity.filterRecycler.setVisibility(View.INVISIBLE);
        activity.findViewById(com.sytenia.camerahd.R.id.effect_top_divider).setVisibility(View.VISIBLE);
        activity.findViewById(com.sytenia.camerahd.R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
        // The controller is refreshed before the panel opens, so the panel opens with the updated
        // state.
        activity.uiController.refresh();
        activity.openPanel();
    }
}
