/*
 * Sizes, positions and colours the main camera screen's views to suit the current capture ratio
 * and screen shape, and turns its controls to follow device rotation. refresh picks a ratio string
 * from the saved video size or the indicator mode. It then computes top margins for the preview,
 * the bars and the controls, copies the preview's margin and height onto the overlay views, and
 * reports the preview size to the GL controller's resize callback. layoutUI runs refresh and then
 * the floating-button update. rotateForDevice combines the display rotation with cameraRotation,
 * animates every control to the result, and turns the stickers by the change since the previous
 * call, which is kept in the orientation field.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.image.singleselector.util.DimenUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.sticker.StickerItem;
import com.sytenia.camerahd.function.main.sticker.StickerView;
import com.sytenia.camerahd.function.main.util.LayoutResizeCallback;
import com.sytenia.camerahd.function.main.util.PreviewResizeCallback;
import com.sytenia.camerahd.function.main.util.ScreenUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MainCamLayoutManager {
    /**
     * Owning activity; every view this class touches is looked up through it on each call, so the
     * ids used below must exist in its current layout.
     */
    public final MainCamActivity activity;
    /**
     * Default shared preferences, read for the floating-button switch and the per-camera video
     * size.
     */
    SharedPreferences prefs;
    /**
     * True from construction until the tall-screen "4x3" case runs once; while true, that case and
     * the shorter-screen "4x3" case set the preview's margin and height and the bar colours. Only
     * the tall-screen "4x3" case sets it back to false.
     */
    private boolean firstLayout;
    /**
     * Degrees added to the display rotation in rotateForDevice; this class only reads it, so it
     * must be set before rotateForDevice is called.
     */
    public int cameraRotation;
    /** Last relative orientation applied to the controls and stickers; 0 in portrait. */
    public int orientation = 0;

    /**
     * Package-private, so only code in this package creates the manager; the first refresh runs
     * with firstLayout set.
     */
    MainCamLayoutManager(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
        prefs = PreferenceManager.getDefaultSharedPreferences(mainCamActivity);
        firstLayout = true;
    }


    /**
     * Applies the ratio-based layout first, then the floating shutter button.
     */
    public void layoutUI() {
        refresh();
        updateFloatingButton();
    }

    /**
     * Shows the floating shutter button only if its preference is set. The default is hidden.
     */
    public void updateFloatingButton() {
        boolean showFloatingButton = prefs.getBoolean("preference_floating_camera_button", false);
        View floatingCameraButton = activity.findViewById(R.id.floating_camera_button);
        // GONE rather than INVISIBLE, so the hidden button takes no space in its parent.
        if (showFloatingButton) {
            floatingCameraButton.setVisibility(View.VISIBLE);
        } else {
            floatingCameraButton.setVisibility(View.GONE);
        }
    }

    /**
     * Every exception and OutOfMemoryError is caught and dropped, so a failure partway leaves the
     * layout params applied before it in place and skips the ones after it, including the resize
     * callback at the end.
     */
    public void refresh() {
        try {
            if (activity == null) return;
            // When videoMode is true, the ratio string comes from the saved video size for the
            // current camera. Otherwise it comes from the indicator mode. Values other than "4x3",
            // "1x1" and "fs" take the default branch of the switches below, which sizes the
            // preview to the full screen.
            String preview_size = "4x3";
            if (activity.videoMode) {
                boolean useFrontCamera = activity.glRender.frontCamera;
                if (useFrontCamera) {
                    // The memory figure only picks the default used when no size is stored. At
                    // 1024 MB or less the default is VGA. Above that the front camera defaults to
                    // HD, and the rear camera to HD up to 2048 MB and FHD above.
                    long memoryOfDevice = CameraApplication.getTotalMemoryMb();
                    if (memoryOfDevice <= 1 * 1024) {
                        preview_size = MainCamActivity.getVideoSizeRatio(prefs.getString("front_camera_video_size", "video_size_vga"));
                    } else {
                        preview_size = MainCamActivity.getVideoSizeRatio(prefs.getString("front_camera_video_size", "video_size_hd"));
                    }
                } else {
                    long memoryOfDevice = CameraApplication.getTotalMemoryMb();
                    if (memoryOfDevice <= 1 * 1024) {
                        preview_size = MainCamActivity.getVideoSizeRatio(prefs.getString("rear_camera_video_size", "video_size_vga"));
                    } else if (memoryOfDevice > 1 * 1024 && memoryOfDevice <= 2 * 1024) {
                        preview_size = MainCamActivity.getVideoSizeRatio(prefs.getString("rear_camera_video_size", "video_size_hd"));
                    } else {
                        preview_size = MainCamActivity.getVideoSizeRatio(prefs.getString("rear_camera_video_size", "video_size_fhd"));
                    }
                }
            } else {
                // Mode 3 gives "fs" or "4x3" depending on fullscreenRatio, mode 2 gives "1x1", and
                // modes 1 and 0 give "4x3"; any other mode keeps the initial "4x3".
                int modeType = IndicatorState.getMode();
                if (modeType == 3) {
                    if (MainCamActivity.fullscreenRatio) {
                        preview_size = "fs";
                    } else {
                        preview_size = "4x3";
                    }
                } else if (modeType == 2) {
                    preview_size = "1x1";
                } else if (modeType == 1) {
                    preview_size = "4x3";
                } else if (modeType == 0) {
                    preview_size = "4x3";
                }
            }
            // Heights read from these views are their last measured sizes, which are 0 before the
            // first layout pass, so the margins below only settle once the views have been laid
            // out.
            View preview = activity.findViewById(R.id.preview);
            View civ_gallery = activity.findViewById(R.id.civ_gallery);
            View switch_camera_layout = activity.findViewById(R.id.switch_camera);
            View top_bar = activity.findViewById(R.id.top_bar);
            int top_bar_height = top_bar.getHeight();
            View bottom_bar = activity.findViewById(R.id.bottom_bar);
            View zoom_lens_layout = activity.findViewById(R.id.zoom_lens_layout);
            View indicator_panel = activity.findViewById(R.id.indicator_layout);
            View ib_beauty = activity.findViewById(R.id.ib_beauty);

            View sticker_view_layout = activity.findViewById(R.id.sticker_view);

            View blur_view = activity.findViewById(R.id.blur_view);
            View mask_square1 = activity.findViewById(R.id.mask_square1);
            View mask_square2 = activity.findViewById(R.id.mask_square2);
            View rl_collage_indicator = activity.findViewById(R.id.rl_collage_indicator);

            View tpb = activity.findViewById(R.id.tpb);
            View video_progress = activity.findViewById(R.id.video_progress);
            View long_press_tip = activity.findViewById(R.id.long_press_tip);
            View take_photo_count = activity.findViewById(R.id.take_photo_count);
            final Resources resources = activity.getResources();

            // Each cast requires the view's parent to be a RelativeLayout; any other parent throws
            // ClassCastException, which the catch below swallows, ending the refresh there.
            RelativeLayout.LayoutParams params_preview = (RelativeLayout.LayoutParams) preview.getLayoutParams();
            RelativeLayout.LayoutParams params_indicator_panel = (RelativeLayout.LayoutParams) indicator_panel.getLayoutParams();
            RelativeLayout.LayoutParams params_bottom_bar = (RelativeLayout.LayoutParams) bottom_bar.getLayoutParams();
            RelativeLayout.LayoutParams params_zoom_lens = (RelativeLayout.LayoutParams) zoom_lens_layout.getLayoutParams();

            RelativeLayout.LayoutParams params_sticker_view = (RelativeLayout.LayoutParams) sticker_view_layout.getLayoutParams();
            RelativeLayout.LayoutParams params_tpb = (RelativeLayout.LayoutParams) tpb.getLayoutParams();
            RelativeLayout.LayoutParams params_video_progress = (RelativeLayout.LayoutParams) video_progress.getLayoutParams();
            RelativeLayout.LayoutParams params_civ_gallery = (RelativeLayout.LayoutParams) civ_gallery.getLayoutParams();
            RelativeLayout.LayoutParams params_switch_camera_layout = (RelativeLayout.LayoutParams) switch_camera_layout.getLayoutParams();
            RelativeLayout.LayoutParams params_blur_view = (RelativeLayout.LayoutParams) blur_view.getLayoutParams();
            RelativeLayout.LayoutParams params_mask_square1 = (RelativeLayout.LayoutParams) mask_square1.getLayoutParams();
            RelativeLayout.LayoutParams params_mask_square2 = (RelativeLayout.LayoutParams) mask_square2.getLayoutParams();
            RelativeLayout.LayoutParams params_rl_collage_indicator = (RelativeLayout.LayoutParams) rl_collage_indicator.getLayoutParams();
            RelativeLayout.LayoutParams params_long_press_tip = (RelativeLayout.LayoutParams) long_press_tip.getLayoutParams();
            RelativeLayout.LayoutParams params_take_photo_count = (RelativeLayout.LayoutParams) take_photo_count.getLayoutParams();

            int sw = ScreenUtil.getScreenWidth();
            int sh = ScreenUtil.getScreenHeight();
            // Approximate height of the control row: the beauty button plus half the gallery
            // button.
            int bottomBarHeight = ib_beauty.getHeight() + civ_gallery.getHeight() / 2;

            // Tests whether twice the control row fits in the space left under a 4:3 preview
            // placed below the top bar. Example: sw 1080, sh 2340, top bar 150 gives 1080*4/3 =
            // 1440 and 2340 - 1440 - 150 = 750 free; a row of 300 needs 600, so this branch is
            // taken. The multiplication runs before the integer division, so 4/3 is never
            // truncated to 1.
            if ((bottomBarHeight) * 2 < (sh - sw * 4 / 3 - top_bar_height)) {
                // The panel starts right at the preview's bottom edge; the bottom bar and zoom row
                // get sw*4/3 without the top-bar height, so their margins are top_bar_height
                // smaller than the panel's.
                params_indicator_panel.topMargin = top_bar_height + sw * 4 / 3;
                params_bottom_bar.topMargin = sw * 4 / 3;
                params_zoom_lens.topMargin = sw * 4 / 3;

                // Below 1.52 (a 3:2 screen is 1.5) the bottom bar and zoom row move up a further
                // 30 dp.
                if (MainCamActivity.aspectRatio < 1.52) {
                    params_bottom_bar.topMargin = sw * 4 / 3 - SizeUtils.dp2px(30.0F);
                    params_zoom_lens.topMargin = sw * 4 / 3 - SizeUtils.dp2px(30.0F);
                }
                switch (preview_size) {
                    case "4x3":
                        // Only on the first layout does the 4:3 preview get placed below the top
                        // bar at height sw*4/3 with opaque bars; later calls leave the preview's
                        // params as they are.
                        if (firstLayout) {
                            params_preview.topMargin = top_bar_height;
                            params_preview.height = sw * 4 / 3;
                            top_bar.setBackgroundColor(resources.getColor(R.color.primary_background));
                            indicator_panel.setBackgroundColor(resources.getColor(R.color.primary_background));
                        }
                        firstLayout = false;
                        // Window navigation-bar colour can only be set from Lollipop (API 21) on,
                        // hence the version check; it is only done when ScreenUtil reports
                        // full-screen mode.
                        if (ScreenUtil.isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BarUtils.setNavBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    case "1x1":
                        if (ScreenUtil.isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BarUtils.setNavBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    // "fs" changes nothing here, so the preview keeps the margin and height it
                    // already had.
                    case "fs":
                        break;
                    default:
                        // Any other ratio, such as a full-screen video size, fills the screen from
                        // the top, and the top bar is made translucent over it.
                        params_preview.topMargin = 0;
                        if (ScreenUtil.hasNavigationBar(CameraApplication.getInstance())) {
                            // In full-screen mode the height stays at the screen height and only
                            // the navigation-bar colour changes.
                            if (ScreenUtil.isFullScreen) {
                                params_preview.height = sh;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    BarUtils.setNavBarColor(activity, resources.getColor(R.color.primary_background));
                                }
                            } else {
                                // Without full-screen mode, the nav bar height is added
                                // so the preview extends behind the navigation bar.
                                params_preview.height = sh + BarUtils.getNavBarHeight();
                            }
                        } else {
                            params_preview.height = sh;
                        }
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        indicator_panel.setBackgroundColor(542724685);
                        break;
                }

            } else {
                // Shorter screens. In either case below, the indicator panel sits at sw*4/3 and
                // the bottom bar and zoom row 40 dp above it, or 70 dp when aspectRatio is below
                // 1.52. Example: sw 720 gives a panel margin of 960; at density 2.0, 40 dp is 80
                // px, so the bar margin is 880.
                if ((ib_beauty.getHeight() + civ_gallery.getHeight() / 2) * 2 < (sh - sw * 4 / 3)) {
                    params_indicator_panel.topMargin = ScreenUtil.getScreenWidth() * 4 / 3;
                    params_bottom_bar.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(40.0F);
                    params_zoom_lens.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(40.0F);

                    if (MainCamActivity.aspectRatio < 1.52) {
                        params_bottom_bar.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(70.0F);
                        params_zoom_lens.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(70.0F);
                    }
                } else {
                    params_indicator_panel.topMargin = ScreenUtil.getScreenWidth() * 4 / 3;
                    params_bottom_bar.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(40.0F);
                    params_zoom_lens.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(40.0F);

                    if (MainCamActivity.aspectRatio < 1.52) {
                        params_bottom_bar.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(70.0F);
                        params_zoom_lens.topMargin = params_indicator_panel.topMargin - SizeUtils.dp2px(70.0F);
                    }
                }
                switch (preview_size) {
                    case "4x3":
                        // Here the first 4:3 layout places the preview at the very top, under a
                        // translucent top bar, rather than below an opaque one.
                        if (firstLayout) {
                            params_preview.topMargin = 0;
                            params_preview.height = sw * 4 / 3;
                            top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                            indicator_panel.setBackgroundColor(resources.getColor(R.color.primary_background));
                        }
                        if (ScreenUtil.isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BarUtils.setNavBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    case "1x1":
                        if (ScreenUtil.isFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BarUtils.setNavBarColor(activity, resources.getColor(R.color.primary_background));
                        }
                        break;
                    // As in the branch above, "fs" keeps the preview's current params.
                    case "fs":
                        break;
                    default:
                        // Same full-screen sizing as the tall-screen default case.
                        params_preview.topMargin = 0;
                        if (ScreenUtil.hasNavigationBar(CameraApplication.getInstance())) {
                            if (ScreenUtil.isFullScreen) {
                                params_preview.height = sh;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    BarUtils.setNavBarColor(activity, resources.getColor(R.color.primary_background));
                                }
                            } else {
                                params_preview.height = sh + BarUtils.getNavBarHeight();
                            }
                        } else {
                            params_preview.height = sh;
                        }
                        top_bar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        indicator_panel.setBackgroundColor(542724685);
                        break;
                }

            }
            // The sticker layer, collage indicator and blur view take the preview's margin and
            // height, so they cover exactly the preview area; the blur view copies the sticker
            // params just set, which are equal to the preview's.
            params_sticker_view.topMargin = params_preview.topMargin;
            params_sticker_view.height = params_preview.height;
            preview.setLayoutParams(params_preview);
            sticker_view_layout.setLayoutParams(params_sticker_view);

            params_rl_collage_indicator.topMargin = params_preview.topMargin;
            params_rl_collage_indicator.height = params_preview.height;
            rl_collage_indicator.setLayoutParams(params_rl_collage_indicator);

            params_blur_view.topMargin = params_sticker_view.topMargin;
            params_blur_view.height = params_sticker_view.height;
            blur_view.setLayoutParams(params_blur_view);

            // The space under the indicator panel, minus the shutter's height, is split into
            // sixths. Each of the four controls below is centred in that space and then pushed
            // down by one sixth. Example: sh 2340, panel margin 1590, tpb height 210 gives a space
            // of 540, off 90, and a tpb margin of 1590 + 270 + 90 = 1950. These lines use the
            // panel margin from before the aspect-ratio adjustment below.
            int off = (sh - params_indicator_panel.topMargin - tpb.getHeight()) / 6;
            params_tpb.topMargin = params_indicator_panel.topMargin + (sh - params_indicator_panel.topMargin - tpb.getHeight()) / 2 + off;
            params_video_progress.topMargin = params_indicator_panel.topMargin + (sh - params_indicator_panel.topMargin - video_progress.getHeight()) / 2 + off;
            params_civ_gallery.topMargin = params_indicator_panel.topMargin + (sh - params_indicator_panel.topMargin - civ_gallery.getHeight()) / 2 + off;
            params_switch_camera_layout.topMargin = params_indicator_panel.topMargin + (sh - params_indicator_panel.topMargin - switch_camera_layout.getHeight()) / 2 + off;

            // Panel offset by aspect ratio: above 2.05 it moves down 30 dp, above 1.9 down 25 dp,
            // above 1.6 it stays, above 1.52 it moves up 8 dp, and otherwise up 38 dp. A ratio of
            // exactly 1.6 falls into the 8 dp case, and exactly 1.52 into the 38 dp case.
            if (MainCamActivity.aspectRatio > 2.05) {
                params_indicator_panel.topMargin += Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 30.0F));
                indicator_panel.setLayoutParams(params_indicator_panel);
            } else if (MainCamActivity.aspectRatio > 1.9 && MainCamActivity.aspectRatio <= 2.05) {
                params_indicator_panel.topMargin += Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 25.0F));
                indicator_panel.setLayoutParams(params_indicator_panel);
            } else if (MainCamActivity.aspectRatio > 1.6) {
                indicator_panel.setLayoutParams(params_indicator_panel);
            } else if (MainCamActivity.aspectRatio > 1.52) {
                params_indicator_panel.topMargin -= Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 8.0F));
                indicator_panel.setLayoutParams(params_indicator_panel);
            } else {
                params_indicator_panel.topMargin -= Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 38.0F));
                indicator_panel.setLayoutParams(params_indicator_panel);
            }

            // This 10 dp lift comes after every branch above, so the bottom bar and zoom row
            // always end 10 dp higher than computed there; the exposure and colour-temperature
            // views below use this final value.
            params_bottom_bar.topMargin -= SizeUtils.dp2px(10.0F);
            bottom_bar.setLayoutParams(params_bottom_bar);
            params_zoom_lens.topMargin -= SizeUtils.dp2px(10.0F);
            zoom_lens_layout.setLayoutParams(params_zoom_lens);
            // The long-press tip and the photo counter hang above the adjusted panel margin. The
            // counter sits 130 or 140 dp above it on screens over 1.9 and 90 or 110 dp on the
            // rest, with the smaller gap in each pair used in mode 1.
            params_long_press_tip.topMargin = params_indicator_panel.topMargin - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 60.0F));
            if (MainCamActivity.aspectRatio > 1.9) {
                if (IndicatorState.getMode() == 1) {
                    params_take_photo_count.topMargin = params_indicator_panel.topMargin - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 130.0F));
                } else {
                    params_take_photo_count.topMargin = params_indicator_panel.topMargin - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 140.0F));
                }
            } else {
                if (IndicatorState.getMode() == 1) {
                    params_take_photo_count.topMargin = params_indicator_panel.topMargin - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 90.0F));
                } else {
                    params_take_photo_count.topMargin = params_indicator_panel.topMargin - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 110.0F));
                }
            }
            // The margins computed above only take effect once their params are set back on the
            // views.
            tpb.setLayoutParams(params_tpb);
            video_progress.setLayoutParams(params_video_progress);
            civ_gallery.setLayoutParams(params_civ_gallery);
            switch_camera_layout.setLayoutParams(params_switch_camera_layout);
            long_press_tip.setLayoutParams(params_long_press_tip);
            take_photo_count.setLayoutParams(params_take_photo_count);

            RecyclerView effectRv = (RecyclerView) activity.findViewById(R.id.effect_list);
            RecyclerView extraRv = (RecyclerView) activity.findViewById(R.id.filter_list);
            RecyclerView onlineRv = (RecyclerView) activity.findViewById(R.id.online_effect_list);
            RecyclerView stickerRv = (RecyclerView) activity.findViewById(R.id.sticker_list);
            RecyclerView stickerTypeRv = (RecyclerView) activity.findViewById(R.id.sticker_tab_list);
            FrameLayout beautyLayout = (FrameLayout) activity.findViewById(R.id.beauty_layout);
            View beautyDivide = activity.findViewById(R.id.sticker_tab_divider);
            View effectDivide1 = activity.findViewById(R.id.effect_top_divider);
            View effectDivide2 = activity.findViewById(R.id.effect_bottom_divider);
            // "1x1" and "4x3" get the same opaque list backgrounds and a hidden tab divider. While
            // sceneEffectActive is set, each refresh sends this broadcast again;
            // LocalBroadcastManager delivers it only to receivers registered in this app's
            // process.
            if (preview_size.equals("1x1")) {
                beautyDivide.setVisibility(View.GONE);
                effectRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                onlineRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                extraRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                stickerRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                effectDivide1.setBackgroundColor(resources.getColor(R.color.effect_background));
                effectDivide2.setBackgroundColor(resources.getColor(R.color.effect_background));
                stickerTypeRv.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                beautyLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                if (CameraApplication.sceneEffectActive) {
                    LocalBroadcastManager
                            .getInstance(CameraApplication.getInstance())
                            .sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                }

            } else if (preview_size.equals("4x3")) {
                beautyDivide.setVisibility(View.GONE);
                effectRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                onlineRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                extraRv.setBackgroundColor(resources.getColor(R.color.effect_background));
                stickerRv.setBackgroundColor(resources.getColor(R.color.effect_background));

                effectDivide1.setBackgroundColor(resources.getColor(R.color.effect_background));
                effectDivide2.setBackgroundColor(resources.getColor(R.color.effect_background));
                stickerTypeRv.setBackgroundColor(resources.getColor(R.color.effect_tab_background));
                beautyLayout.setBackgroundColor(resources.getColor(R.color.primary_background));
                if (CameraApplication.sceneEffectActive) {
                    LocalBroadcastManager
                            .getInstance(CameraApplication.getInstance())
                            .sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
                }
            } else {
                // Full-screen ratios get translucent backgrounds. With the panel open, the divider
                // shows only when neither the filter list nor the beauty layout is visible; with
                // the panel closed, it always shows.
                if (activity != null && activity.panelOpen) {
                    if (extraRv.getVisibility() != View.VISIBLE && beautyLayout.getVisibility() != View.VISIBLE) {
                        beautyDivide.setVisibility(View.VISIBLE);
                    } else {
                        beautyDivide.setVisibility(View.GONE);
                    }
                } else {
                    beautyDivide.setVisibility(View.VISIBLE);
                }
                effectRv.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                onlineRv.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                extraRv.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerRv.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTypeRv.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));

                effectDivide1.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectDivide2.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                beautyLayout.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
            }

            // The mask params are not changed in this method; setting them again only asks the
            // masks to be laid out once more.
            mask_square1.setLayoutParams(params_mask_square1);
            mask_square2.setLayoutParams(params_mask_square2);
            RelativeLayout pro_mode_level = (RelativeLayout) activity.findViewById(R.id.pro_mode);
            RelativeLayout.LayoutParams params_pro_mode_level = (RelativeLayout.LayoutParams) pro_mode_level.getLayoutParams();
            // The pro-mode panel's bottom edge meets the adjusted indicator panel top, and it is
            // raised a further 50 dp above a ratio of 2.05 and 25 dp between 1.9 and 2.05. Its own
            // measured height is used, so it is 0 before its first layout.
            if (MainCamActivity.aspectRatio > 2.05) {
                params_pro_mode_level.topMargin = params_indicator_panel.topMargin - pro_mode_level.getHeight() - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 50.0F));
            } else if (MainCamActivity.aspectRatio > 1.9 && MainCamActivity.aspectRatio <= 2.05) {
                params_pro_mode_level.topMargin = params_indicator_panel.topMargin - pro_mode_level.getHeight() - Math.round(DimenUtil.dp2px(CameraApplication.getInstance(), 25.0F));
            } else {
                params_pro_mode_level.topMargin = params_indicator_panel.topMargin - pro_mode_level.getHeight();
            }

            pro_mode_level.setLayoutParams(params_pro_mode_level);

            View rl_exposure = activity.findViewById(R.id.rl_exposure);
            RelativeLayout.LayoutParams params_rl_exposure = (RelativeLayout.LayoutParams) rl_exposure.getLayoutParams();
            // The exposure and colour-temperature views are placed 2 dp and 7 dp below the bottom
            // bar's final margin.
            params_rl_exposure.topMargin = params_bottom_bar.topMargin + SizeUtils.dp2px(2.0F);
            rl_exposure.setLayoutParams(params_rl_exposure);

            View rl_color_temperature = activity.findViewById(R.id.sb_color_temperature);
            RelativeLayout.LayoutParams params_rl_color_temperature = (RelativeLayout.LayoutParams) rl_color_temperature.getLayoutParams();
            params_rl_color_temperature.topMargin = params_bottom_bar.topMargin + SizeUtils.dp2px(7.0F);
            rl_color_temperature.setLayoutParams(params_rl_color_temperature);

            updateVideoTimeLayout();

            // Layout params can hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) instead of a pixel
            // size, for example when "fs" left the params untouched; the positive check skips the
            // callbacks in those cases.
            int previewHeight = params_preview.height;
            if (previewHeight > 0) {
                CameraController glController = activity.glController;
                PreviewResizeCallback cb = glController.previewResizer;
                LayoutResizeCallback cb1 = glController.layoutResizer;
                // At most one callback runs: the preview resizer when it is set, otherwise the
                // layout resizer. Both get the screen width and the preview's pixel height.
                if (cb != null) {
                    cb.onPreviewResize(sw, previewHeight);
                } else if (cb1 != null) {
                    cb1.onLayoutResize(sw, previewHeight);
                }
            }
        } catch (Exception ignore) {

        } catch (OutOfMemoryError ignore) {

        }

    }

    /**
     * Puts the video timer below the top bar, or below the cancel-pro-mode view while pro mode is
     * visible. addRule on the same verb replaces the earlier BELOW anchor, so switching back and
     * forth does not pile up rules.
     */
    public void updateVideoTimeLayout() {
        View video_time = activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams params_long_press_tip = (RelativeLayout.LayoutParams) video_time.getLayoutParams();
        boolean isVisible = activity.isProModeVisible();
        if (!isVisible) {
            params_long_press_tip.addRule(RelativeLayout.BELOW, R.id.top_bar);
        } else {
            params_long_press_tip.addRule(RelativeLayout.BELOW, R.id.cancel_pro_mode);
        }
        video_time.setLayoutParams(params_long_press_tip);
    }

    public void rotateForDevice() {
        int relative_orientation = 0;
        // The display rotation is read from the window, so the result follows the screen's current
        // rotation.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // An unknown rotation value is treated as 0 degrees.
            default:
                break;
        }

        // Turns the views opposite to the combined rotation. Example: cameraRotation 0 with the
        // display at 90 gives (360 - 90) % 360 = 270, and cameraRotation 90 with 270 gives (360 -
        // 0) % 360 = 0. For a non-negative cameraRotation the result is in 0 to 359.
        relative_orientation = (360 - (cameraRotation + degrees) % 360) % 360;

        // rotateView reads the view's rotation straight away, and nothing here is caught, so an id
        // that does not resolve throws NullPointerException and stops the remaining rotations and
        // the sticker update.
        rotateView(activity.findViewById(R.id.ib_flash), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_homepage), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_ratio), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_more), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_beauty), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_filter), relative_orientation);
        rotateView(activity.findViewById(R.id.switch_camera), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_compare), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_random_filter), relative_orientation);
        rotateView(activity.findViewById(R.id.civ_gallery), relative_orientation);


        rotateView(activity.findViewById(R.id.ib_led), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_sticker), relative_orientation);

        rotateView(activity.findViewById(R.id.ll_video_time), relative_orientation);
        rotateView(activity.findViewById(R.id.rear_zoom_1x), relative_orientation);
        rotateView(activity.findViewById(R.id.rear_zoom_2x), relative_orientation);
        rotateView(activity.findViewById(R.id.rear_zoom_3x), relative_orientation);
        rotateView(activity.findViewById(R.id.front_zoom_1x), relative_orientation);
        rotateView(activity.findViewById(R.id.front_zoom_2x), relative_orientation);
        rotateView(activity.findViewById(R.id.take_photo_count), relative_orientation);
        rotateView(activity.findViewById(R.id.show_message), relative_orientation);

        rotateView(activity.findViewById(R.id.ib_color_temperature), relative_orientation);
        rotateView(activity.findViewById(R.id.ib_video_size), relative_orientation);
        rotateView(activity.findViewById(R.id.vidoe_size_uhd_layout), relative_orientation);
        rotateView(activity.findViewById(R.id.vidoe_size_fhd_layout), relative_orientation);
        rotateView(activity.findViewById(R.id.vidoe_size_hd_layout), relative_orientation);
        rotateView(activity.findViewById(R.id.vidoe_size_1_1_layout), relative_orientation);
        rotateView(activity.findViewById(R.id.vidoe_size_vga_layout), relative_orientation);


        rotateView(activity.findViewById(R.id.ib_auto_collage), relative_orientation);
        // The collage buttons are looked up inside the collage fragment's view, which must
        // therefore be present in the layout.
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_1x1), relative_orientation);
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x2), relative_orientation);
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x1), relative_orientation);
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x2), relative_orientation);
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x3), relative_orientation);
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x1), relative_orientation);
        rotateView(activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x3), relative_orientation);


        // Views the activity has listed as rotatable get the same target angle as the fixed list
        // above.
        rotateViewList(activity.rotatableViews.views, relative_orientation);


        StickerView sticker_view = (StickerView) activity.findViewById(R.id.sticker_view);
        LinkedHashMap<Integer, StickerItem> bank = sticker_view.getBank();
        for (Integer key : bank.keySet()) {
            StickerItem item = bank.get(key);
            // Sticker items are turned by the change since the last call, not to an absolute
            // angle. orientation must therefore only be updated after the whole bank has been
            // rotated, as on the line setting it below.
            item.rotate(relative_orientation - orientation);
        }
        // Redraws the sticker layer so the items' new rotation is shown; the item objects were
        // changed, not the view.
        sticker_view.invalidate();


        orientation = relative_orientation;

    }

    /**
     * Gives each view in the list the same absolute target angle; an empty list does nothing.
     */
    private static void rotateViewList(ArrayList<View> list, float angle) {
        for (View view : list) {
            rotateView(view, angle);
        }
    }

    /**
     * angle is the absolute target; the view is animated by the difference from its current
     * rotation over 100 ms with an ease-in-out curve. Because it turns by a difference, the stored
     * rotation can drift past 360, and the folding below keeps each turn short whatever the
     * accumulated value is.
     */
    private static void rotateView(View view, float angle) {
        float diff = angle - view.getRotation();

        // Take the shorter way round the circle
        if (diff > 181) {
            diff = diff - 360;
        } else if (diff < -181) {
            diff = diff + 360;
        }

        view.animate().rotationBy(diff).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

}
