/*
 * Reacts to the capture mode indicator in two ways. onModeSelected applies the immediate view
 * changes for the chosen index: it hides panels, shows or hides the gallery, shutter and zoom lens
 * views, picks square or regular backgrounds, enters or leaves video mode, and ends collage or
 * recording. It then posts IndicatorModeCaptureSetupRunnable to finish ratio and flag setup on a
 * later looper pass. onModeReleased is a shorter synchronous path that applies the ratio tag, the
 * CameraApplication video flags and the matching setOnly call directly. Both paths change views
 * and shared statics, so they must run on the main thread.
 */
package com.sytenia.camerahd.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.indicator.IndicatorView;

/**
 * Listener for the mode indicator. Modes 0 to 5 map to the cases below; both callbacks do nothing
 * while IndicatorState.enabled is false.
 */
final class IndicatorModeListener implements IndicatorView.ModeListener {
    /**
     * Activity whose views and flags both callbacks change. The posted runnable also reads it
     * through this field.
     */
    final MainCamActivity activity;

    IndicatorModeListener(MainCamActivity activity) {
        this.activity = activity;
    }

    /**
     * The index is passed unchanged to the posted runnable. An index outside 0 to 5 matches no
     * case here, but a runnable is still posted, and its default branch does nothing.
     */
    @Override
    public final void onModeSelected(int i) {
        // Immediate view changes happen here; ratio and mode flags are set in
        // IndicatorModeCaptureSetupRunnable, posted at the end.
        if (IndicatorState.enabled) {
            switch (i) {
                case 0:
                    // Every case starts by hiding the secondary panel, so no secondary panel stays
                    // open across a mode change.
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        // The null checks let the same code run when a view is absent from the
                        // inflated layout.
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (activity.zoomLensLayout != null) {
                        // Modes 0 and 1 make the zoom lens layout INVISIBLE, which keeps its
                        // space. Modes 2 to 5 may make it VISIBLE again.
                        activity.zoomLensLayout.setVisibility(View.INVISIBLE);
                    }
                    // Modes 0 to 3 leave video mode only while videoMode is set; modes 4 and 5
                    // test the opposite and enter it when it is false.
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                        break;
                    }
                    break;
                case 1:
                    activity.hideSecondaryPanel();
                    // Mode 1 also hides the colour temperature control, which mode 0 leaves as it
                    // is.
                    activity.hideColorTemperature();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (activity.zoomLensLayout != null) {
                        activity.zoomLensLayout.setVisibility(View.INVISIBLE);
                    }
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                        break;
                    }
                    break;
                case 2:
                    activity.hideSecondaryPanel();
                    // Brightness views are hidden only while the bar is showing. Modes 0 and 1
                    // never check them.
                    if (activity.isBrightnessBarVisible()) {
                        activity.hideBrightnessViews();
                    }
                    activity.hideColorTemperature();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    // The zoom lens layout is shown only when it exists, no panel is open and
                    // flashButton2 is not selected. flashButton2 is dereferenced without a null
                    // check, so it must exist before mode 2 to 5 is selected.
                    if (!(activity.zoomLensLayout == null || activity.panelOpen || activity.flashButton2.isSelected())) {
                        // Worked example: with zoomLensLayout present, panelOpen false and
                        // flashButton2 not selected, the layout becomes VISIBLE. If any one of
                        // those conditions fails, its visibility is left as it was.
                        activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.leftTools != null) {
                        // Square backgrounds match the 1x1 preview of mode 2; mode 3 restores the
                        // regular ones.
                        activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                    }
                    if (activity.frontZoomLayout != null) {
                        activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                    }
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                        break;
                    }
                    break;
                case 3:
                    // Mode 3 does not hide the colour temperature control, unlike modes 1 and 2.
                    activity.hideSecondaryPanel();
                    if (activity.isBrightnessBarVisible()) {
                        activity.hideBrightnessViews();
                    }
                    // Mode 3 is the only one that shows the gallery button; every other mode hides
                    // it.
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.VISIBLE);
                    }
                    if (!(activity.zoomLensLayout == null || activity.panelOpen || activity.flashButton2.isSelected())) {
                        activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    if (activity.leftTools != null) {
                        activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                    }
                    if (activity.frontZoomLayout != null) {
                        activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                    }
                    // Unlike modes 0 to 2, no break follows the video toggle here, so an active
                    // capturing3 recording is also stopped.
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    if (activity.capturing3) {
                        MainCamActivity.stopVideoRecording(activity);
                        break;
                    }
                    break;
                case 4:
                    // Mode 4 shows shutterButton and mode 5 leaves it as it is. No case here hides
                    // shutterButton again.
                    activity.hideSecondaryPanel();
                    if (activity.isBrightnessBarVisible()) {
                        activity.hideBrightnessViews();
                    }
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    // Video mode shows the video-size button beside the hidden ratio button.
                    if (activity.shutterButton != null) {
                        activity.shutterButton.setVisibility(View.VISIBLE);
                    }
                    if (!(activity.zoomLensLayout == null || activity.panelOpen || activity.flashButton2.isSelected())) {
                        activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    // The square background is chosen when either the front or rear video size
                    // preference is "video_size_1_1", regardless of which camera is active.
                    // Defaults are "video_size_hd" for front and "video_size_fhd" for rear.
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getString("front_camera_video_size", "video_size_hd").equals("video_size_1_1") || PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_video_size", "video_size_fhd").equals("video_size_1_1")) {
                        // Worked example: front "video_size_hd" and rear "video_size_1_1" still
                        // select the square background, because either preference is enough.
                        if (activity.leftTools != null) {
                            activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                        if (activity.frontZoomLayout != null) {
                            activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                    } else {
                        if (activity.leftTools != null) {
                            activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                        if (activity.frontZoomLayout != null) {
                            activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                    }
                    // Video mode is entered before collage is turned off and before any recording
                    // is stopped, so those steps see the activity already in video mode.
                    if (!activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    // Switching into video turns collage off: the indicator is hidden, the layout
                    // reset and the controller set to collage type 0.
                    if (activity.collageActive) {
                        activity.collageIndicator.setVisibility(View.GONE);
                        activity.hideAuxiliaryControls();
                        // glController is dereferenced here, so it must exist whenever
                        // collageActive is set.
                        activity.glController.setCollageMode(0);
                    }
                    if (activity.capturing3) {
                        // Mode 4 checks capturing3 before stopping, while mode 5 checks
                        // recordingVideo and uses its own stop sequence.
                        MainCamActivity.stopVideoRecording(activity);
                        break;
                    }
                    break;
                case 5:
                    // Mode 5 repeats mode 4's visibility, background, video-entry and collage
                    // steps but not the shutterButton change.
                    activity.hideSecondaryPanel();
                    if (activity.isBrightnessBarVisible()) {
                        activity.hideBrightnessViews();
                    }
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (!(activity.zoomLensLayout == null || activity.panelOpen || activity.flashButton2.isSelected())) {
                        activity.zoomLensLayout.setVisibility(View.VISIBLE);
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getString("front_camera_video_size", "video_size_hd").equals("video_size_1_1") || PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_video_size", "video_size_fhd").equals("video_size_1_1")) {
                        if (activity.leftTools != null) {
                            activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                        if (activity.frontZoomLayout != null) {
                            activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                        }
                    } else {
                        if (activity.leftTools != null) {
                            activity.leftTools.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                        if (activity.frontZoomLayout != null) {
                            activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                        }
                    }
                    if (!activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    if (activity.collageActive) {
                        activity.collageIndicator.setVisibility(View.GONE);
                        activity.hideAuxiliaryControls();
                        activity.glController.setCollageMode(0);
                    }
                    // An active recording is stopped before the video controls are reset, so the
                    // renderer never keeps recording behind a reset layout.
                    if (activity.recordingVideo) {
                        if (activity.recordingVideo) {
                            activity.glRender.stopVideo();
                            activity.showMoreButton();
                        }
                        // Timers and progress are cleared before video mode is toggled. If
                        // videoMode was false on entry, the earlier toggle turned it on and this
                        // call toggles it a second time.
                        activity.cancelTimers();
                        activity.resetProgress();
                        MainCamActivity.toggleVideoMode(activity);
                        break;
                    }
                    break;
            }
            // A delay of 0 still defers the second stage to a later pass of the main looper, after
            // the view changes above have been applied.
            activity.indicatorScroller.postDelayed(new IndicatorModeCaptureSetupRunnable(this, i), 0);
        }
    }

    /**
     * Unlike onModeSelected, this path posts nothing and leaves the zoom lens, backgrounds,
     * collage and recording alone. Each case applies its ratio tag without checking the current
     * feature flag, so the tag is reapplied even when the mode did not change.
     */
    @Override
    public final void onModeReleased(int i) {
        if (IndicatorState.enabled) {
            switch (i) {
                case 0:
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    // The ratio is applied unconditionally here, whereas the selection path skips
                    // it when flashOn is already set.
                    MainCamActivity.applyAspectRatio(activity, "4x3");
                    // Photo cases write false to both flags. The video cases set exactly one of
                    // them true.
                    CameraApplication.isVideoMode = false;
                    CameraApplication.shortVideoEnabled = false;
                    MainCamActivity.setOnlyFlashOn(activity);
                    break;
                case 1:
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    MainCamActivity.applyAspectRatio(activity, "4x3");
                    CameraApplication.isVideoMode = false;
                    CameraApplication.shortVideoEnabled = false;
                    MainCamActivity.setOnlyGridOn(activity);
                    break;
                case 2:
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    // The result of applyRatio is ignored here, unlike the selection path, which
                    // records it in useCameraForSquare.
                    activity.glController.applyRatio("1x1");
                    // The "1x1" tag is applied whatever applyRatio returned, and the static
                    // CameraSession photo sizes are not squared on this path.
                    MainCamActivity.applyAspectRatio(activity, "1x1");
                    CameraApplication.isVideoMode = false;
                    CameraApplication.shortVideoEnabled = false;
                    MainCamActivity.setOnlyTouchLocked(activity);
                    break;
                case 3:
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        // On release too, mode 3 is the only mode that makes the gallery button
                        // visible.
                        activity.galleryButton.setVisibility(View.VISIBLE);
                    }
                    if (activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    // The static flag flipped by the ratio toggle listener decides the tag: true
                    // gives "fs" and false gives "4x3".
                    if (MainCamActivity.fullscreenRatio) {
                        MainCamActivity.applyAspectRatio(activity, "fs");
                    } else {
                        MainCamActivity.applyAspectRatio(activity, "4x3");
                    }
                    CameraApplication.isVideoMode = false;
                    CameraApplication.shortVideoEnabled = false;
                    MainCamActivity.setOnlyBeautyOn(activity);
                    break;
                case 4:
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (!activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    // Video modes use the ratio from getVideoSizeLabel instead of a fixed tag.
                    MainCamActivity.applyAspectRatio(activity, MainCamActivity.getVideoSizeLabel(activity));
                    CameraApplication.isVideoMode = true;
                    CameraApplication.shortVideoEnabled = false;
                    MainCamActivity.setOnlyCountingDown(activity);
                    break;
                case 5:
                    activity.hideSecondaryPanel();
                    if (activity.galleryButton != null) {
                        activity.galleryButton.setVisibility(View.GONE);
                    }
                    if (!activity.videoMode) {
                        MainCamActivity.toggleVideoMode(activity);
                    }
                    MainCamActivity.applyAspectRatio(activity, MainCamActivity.getVideoSizeLabel(activity));
                    // Mode 5 writes the flags in the reverse order from mode 4. The end state is
                    // shortVideoEnabled true and isVideoMode false.
                    CameraApplication.shortVideoEnabled = true;
                    CameraApplication.isVideoMode = false;
                    MainCamActivity.setOnlyShutterEnabled(activity);
                    break;
            }
        }
    }
}
