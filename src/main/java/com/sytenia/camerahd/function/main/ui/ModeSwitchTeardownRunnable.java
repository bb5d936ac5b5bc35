/*
 * Mode switch stage run on delayHandler after ModeSwitchHandler blurs the preview. It shows the
 * blurred image and the mask, then undoes controls of the previous mode according to the current
 * IndicatorState mode. Modes 0 to 3 leave video mode if it is on, and modes 4 and 5 enter it.
 * Modes 2 to 5 choose square or normal backgrounds for the side zoom layouts. It then posts
 * ModeSwitchCaptureSetupRunnable with the mode it read, so the capture setup acts on the same mode
 * as this teardown.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

/**
 * Shows the blurred thumbnail over the preview and makes the mask visible, then tears down the old
 * mode for the current state.
 */
final class ModeSwitchTeardownRunnable implements Runnable {
    /**
     * Handler that created this task, used to reach handler.activity; the follow-up task is given
     * this runnable.
     */
    final ModeSwitchHandler handler;
    /**
     * Blurred, quarter-size copy of the preview, built by the handler for message 2.
     */
    final Bitmap bitmap;
    /**
     * The iv_blur_mask image view that displays bitmap.
     */
    final ImageView view;

    ModeSwitchTeardownRunnable(ModeSwitchHandler handler, ImageView view, Bitmap bitmap) {
        this.handler = handler;
        this.view = view;
        this.bitmap = bitmap;
    }

    public final void run() {
        // The blur mask is shown before any view changes so it covers them; the stage posted from
        // ModeSwitchSettingsRunnable later fades the mask out.
        this.view.setImageBitmap(this.bitmap);
        this.handler.activity.findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        // ratio holds the front camera video size preference and resolution holds the rear one;
        // both are read only in modes 4 and 5.
        String ratio;
        String resolution;
        // The state is read once and handed to the follow-up task, so both stages act on the same
        // value.
        int state = IndicatorState.getMode();
        // Nothing runs while the indicator is locked, and no follow-up task is scheduled then.
        if (!IndicatorState.locked) {
            switch (state) {
                case 0:
                    // Every known state starts with hideSecondaryPanel. Values outside 0 to 5 do
                    // nothing here but still schedule the follow-up task.
                    this.handler.activity.hideSecondaryPanel();
                    if (this.handler.activity.galleryButton != null) {
                        // The gallery button is shown only in state 3 and hidden in every other
                        // state.
                        this.handler.activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (this.handler.activity.zoomLensLayout != null) {
                        // States 0 and 1 hide the zoom lens controls with INVISIBLE, which keeps
                        // their layout space.
                        this.handler.activity.zoomLensLayout.setVisibility(View.INVISIBLE);
                    }
                    // Modes 0 to 3 are photo modes, so toggleVideoMode is called only when
                    // videoMode is already set.
                    if (this.handler.activity.videoMode) {
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    break;
                case 1:
                    this.handler.activity.hideSecondaryPanel();
                    // Modes 1 and 2 also hide the color temperature control; the other modes leave
                    // it as it is.
                    this.handler.activity.hideColorTemperature();
                    if (this.handler.activity.galleryButton != null) {
                        this.handler.activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (this.handler.activity.zoomLensLayout != null) {
                        this.handler.activity.zoomLensLayout.setVisibility(View.INVISIBLE);
                    }
                    if (this.handler.activity.videoMode) {
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    break;
                case 2:
                    this.handler.activity.hideSecondaryPanel();
                    // Modes 2 to 5 hide the brightness views, and only when the bar is visible.
                    if (this.handler.activity.isBrightnessBarVisible()) {
                        this.handler.activity.hideBrightnessViews();
                    }
                    this.handler.activity.hideColorTemperature();
                    if (this.handler.activity.galleryButton != null) {
                        this.handler.activity.galleryButton.setVisibility(View.GONE);
                    }
                    // The zoom controls return only when no panel is open and the second flash
                    // button is not selected. flashButton2 is dereferenced here without a null
                    // check.
                    if (this.handler.activity.zoomLensLayout != null && !this.handler.activity.panelOpen && !this.handler.activity.flashButton2.isSelected()) {
                        this.handler.activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    if (this.handler.activity.leftTools != null) {
                        // State 2 uses the square background for the side zoom layouts.
                        this.handler.activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                    }
                    // leftTools and frontZoomLayout are each null-checked and always receive the
                    // same background.
                    if (this.handler.activity.frontZoomLayout != null) {
                        this.handler.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                    }
                    if (this.handler.activity.videoMode) {
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    break;
                case 3:
                    this.handler.activity.hideSecondaryPanel();
                    if (this.handler.activity.isBrightnessBarVisible()) {
                        this.handler.activity.hideBrightnessViews();
                    }
                    if (this.handler.activity.galleryButton != null) {
                        this.handler.activity.galleryButton.setVisibility(View.VISIBLE);
                    }
                    if (this.handler.activity.zoomLensLayout != null && !this.handler.activity.panelOpen && !this.handler.activity.flashButton2.isSelected()) {
                        this.handler.activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    // Mode 3 sets both side layouts to the normal background, replacing the square
                    // one that mode 2 may have set.
                    if (this.handler.activity.leftTools != null) {
                        this.handler.activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                    }
                    if (this.handler.activity.frontZoomLayout != null) {
                        this.handler.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                    }
                    if (this.handler.activity.videoMode) {
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    // In modes 3, 4 and 5, a set capturing3 or recordingVideo flag leads to
                    // stopping or resetting the video that is running.
                    if (this.handler.activity.capturing3) {
                        MainCamActivity.stopVideoRecording(this.handler.activity);
                    }
                    break;
                case 4:
                    this.handler.activity.hideSecondaryPanel();
                    if (this.handler.activity.isBrightnessBarVisible()) {
                        this.handler.activity.hideBrightnessViews();
                    }
                    if (this.handler.activity.galleryButton != null) {
                        this.handler.activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (this.handler.activity.zoomLensLayout != null && !this.handler.activity.panelOpen && !this.handler.activity.flashButton2.isSelected()) {
                        this.handler.activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    // The defaults apply when a key was never written: HD for the front camera,
                    // FHD for the rear.
                    ratio = PreferenceManager.getDefaultSharedPreferences(this.handler.activity).getString("front_camera_video_size", "video_size_hd");
                    resolution = PreferenceManager.getDefaultSharedPreferences(this.handler.activity).getString("rear_camera_video_size", "video_size_fhd");
                    // The square background is used when either camera's video size is set to 1:1.
                    if (resolution.equals("video_size_1_1") || ratio.equals("video_size_1_1")) {
                        if (this.handler.activity.leftTools != null) {
                            this.handler.activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                        if (this.handler.activity.frontZoomLayout != null) {
                            this.handler.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                    } else {
                        if (this.handler.activity.leftTools != null) {
                            this.handler.activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                        if (this.handler.activity.frontZoomLayout != null) {
                            this.handler.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                    }
                    // Here video mode is entered when videoMode is false, the reverse of the test
                    // used in states 0 to 3.
                    if (!this.handler.activity.videoMode) {
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    // An active collage is closed and the GL controller is set to mode 0 before
                    // video starts.
                    if (this.handler.activity.collageActive) {
                        this.handler.activity.collageIndicator.setVisibility(View.GONE);
                        this.handler.activity.hideAuxiliaryControls();
                        // The GL controller is given collage mode 0 only on this collage-closing
                        // path.
                        this.handler.activity.glController.setCollageMode(0);
                    }
                    if (this.handler.activity.capturing3) {
                        MainCamActivity.stopVideoRecording(this.handler.activity);
                    }
                    break;
                case 5:
                    // Mode 5 starts the same way as mode 4, with the panel, brightness, gallery
                    // and zoom checks.
                    this.handler.activity.hideSecondaryPanel();
                    if (this.handler.activity.isBrightnessBarVisible()) {
                        this.handler.activity.hideBrightnessViews();
                    }
                    if (this.handler.activity.galleryButton != null) {
                        this.handler.activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (this.handler.activity.zoomLensLayout != null && !this.handler.activity.panelOpen && !this.handler.activity.flashButton2.isSelected()) {
                        this.handler.activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    // The preference reads and background choice repeat those of mode 4, with the
                    // same defaults.
                    ratio = PreferenceManager.getDefaultSharedPreferences(this.handler.activity).getString("front_camera_video_size", "video_size_hd");
                    resolution = PreferenceManager.getDefaultSharedPreferences(this.handler.activity).getString("rear_camera_video_size", "video_size_fhd");
                    if (resolution.equals("video_size_1_1") || ratio.equals("video_size_1_1")) {
                        if (this.handler.activity.leftTools != null) {
                            this.handler.activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                        if (this.handler.activity.frontZoomLayout != null) {
                            this.handler.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                    } else {
                        if (this.handler.activity.leftTools != null) {
                            this.handler.activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                        if (this.handler.activity.frontZoomLayout != null) {
                            this.handler.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                    }
                    if (!this.handler.activity.videoMode) {
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    if (this.handler.activity.collageActive) {
                        this.handler.activity.collageIndicator.setVisibility(View.GONE);
                        this.handler.activity.hideAuxiliaryControls();
                        this.handler.activity.glController.setCollageMode(0);
                    }
                    // While recording, effects and the video filter are reset and the GPS label is
                    // hidden.
                    if (this.handler.activity.recordingVideo) {
                        if (this.handler.activity.recordingVideo) {
                            this.handler.activity.glRender.clearPoppingBlurFilters();
                            this.handler.activity.showMoreButton();
                        }
                        // Timers and progress are reset before toggleVideoMode is called on this
                        // recording path.
                        this.handler.activity.cancelTimers();
                        this.handler.activity.resetProgress();
                        MainCamActivity.toggleVideoMode(this.handler.activity);
                    }
                    break;
                default:
                    break;
            }
            // State 1 gets a 150 ms delay instead of 100 ms. The delay uses a fresh read of the
            // state, while the task itself uses the captured one.
            long delay = IndicatorState.getMode() == 1 ? 150 : 100;
            // The follow-up is posted only on the unlocked path. For example, switching into mode
            // 1 schedules it after 150 ms, and mode 4 after 100 ms.
            this.handler.activity.indicatorScroller.postDelayed(new ModeSwitchCaptureSetupRunnable(this, state), delay);
        }
    }
}
