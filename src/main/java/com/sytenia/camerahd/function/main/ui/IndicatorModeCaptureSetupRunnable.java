/*
 * Performs the second stage of a mode change for the mode index captured at construction. It
 * switches the side features (food, pro, square, beauty and the two video variants), applies an
 * aspect-ratio tag, hides the collage in the photo modes and writes the static CameraApplication
 * video flags. Most cases check one activity flag, apply the ratio tag only while that flag is
 * false, and then call the matching setOnly method. A repeat selection can therefore skip the
 * ratio step. The runnable is posted through a view, so it runs on the main thread and reads and
 * writes statics on CameraApplication, MainCamActivity and CameraSession there.
 */
package com.sytenia.camerahd.function.main.ui;

import android.os.Message;
import android.widget.RelativeLayout;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

/**
 * Deferred second stage of a mode selection, posted from IndicatorModeListener.onModeSelected with
 * the selected mode index; it adjusts ratio, collage and the video-mode flags after the immediate
 * view changes have run.
 */
final class IndicatorModeCaptureSetupRunnable implements Runnable {
    /**
     * The runnable keeps no activity reference of its own; it reaches the activity through the
     * listener's field.
     */
    final IndicatorModeListener parent;
    /**
     * Index exactly as received by onModeSelected. Values outside 0 to 5 reach the default branch
     * and change nothing.
     */
    final int mode;

    IndicatorModeCaptureSetupRunnable(IndicatorModeListener owner, int i) {
        parent = owner;
        mode = i;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 are photo modes and clear both video flags; 4 and 5 set exactly one of
        // them, so at most one is ever true after this runs. Other values do nothing.
        switch (mode) {
            case 0:
                // Checking visibility first means disableProMode is called only while the pro
                // panel is showing.
                if (parent.activity.isProModeVisible()) {
                    parent.activity.disableProMode();
                }
                parent.activity.enterFoodMode();
                // The ratio tag is only reapplied when flashOn is false; the layout reset below
                // runs either way.
                if (!parent.activity.flashOn) {
                    MainCamActivity.applyAspectRatio(parent.activity, "4x3");
                }
                MainCamActivity.setOnlyFlashOn(parent.activity);
                parent.activity.hideCollage();
                // Both video flags are static on CameraApplication, so the values written here are
                // shared app-wide. Clearing both marks photo capture.
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 1:
                parent.activity.exitFoodMode();
                ((RelativeLayout) parent.activity.findViewById(R.id.pro_mode)).animate().alpha(1.0f).setDuration(0).start();
                parent.activity.horizontalScrollViewLayout.animate().alpha(1.0f).setDuration(0).start();
                parent.activity.hdrPanel.animate().alpha(1.0f).setDuration(0).start();
                MainCamActivity.onProClicked(parent.activity);
                if (!parent.activity.gridOn) {
                    MainCamActivity.applyAspectRatio(parent.activity, "4x3");
                }
                MainCamActivity.setOnlyGridOn(parent.activity);
                parent.activity.hideCollage();
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 2:
                parent.activity.exitFoodMode();
                if (parent.activity.isProModeVisible()) {
                    parent.activity.disableProMode();
                }
                // Both branches apply the same tag, layout and collage steps; they differ in
                // whether useCameraForSquare records that the controller accepted "1x1".
                if (!parent.activity.glController.applyRatio("1x1")) {
                    CameraApplication.useCameraForSquare = false;
                    // the square clipped from the frame is saved at the picture's short side
                    CameraSession.PHOTO_WIDTH = CameraSession.PHOTO_HEIGHT = Math.min(CameraSession.PHOTO_WIDTH, CameraSession.PHOTO_HEIGHT);
                    if (!parent.activity.isTouchLocked) {
                        MainCamActivity.applyAspectRatio(parent.activity, "1x1");
                    }
                    MainCamActivity.setOnlyTouchLocked(parent.activity);
                    parent.activity.hideCollage();
                } else {
                    CameraApplication.useCameraForSquare = true;
                    if (!parent.activity.isTouchLocked) {
                        MainCamActivity.applyAspectRatio(parent.activity, "1x1");
                    }
                    MainCamActivity.setOnlyTouchLocked(parent.activity);
                    parent.activity.hideCollage();
                }
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 3:
                parent.activity.exitFoodMode();
                // With fullscreenRatio set the tag is "fs", otherwise "4x3"; the early return
                // skips nothing, since the shared tail is repeated inside the branch.
                if (MainCamActivity.fullscreenRatio) {
                    if (!parent.activity.beautyOn) {
                        MainCamActivity.applyAspectRatio(parent.activity, "fs");
                    }
                    MainCamActivity.setOnlyBeautyOn(parent.activity);
                    parent.activity.hideCollage();
                    CameraApplication.isVideoMode = false;
                    CameraApplication.shortVideoEnabled = false;
                    return;
                }
                if (!parent.activity.beautyOn) {
                    MainCamActivity.applyAspectRatio(parent.activity, "4x3");
                }
                MainCamActivity.setOnlyBeautyOn(parent.activity);
                parent.activity.hideCollage();
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 4:
                // Message what=1 goes to mainHandler before the shutter is prepared, so its
                // handling is queued ahead of anything the following calls post.
                Message message = Message.obtain();
                message.what = 1;
                // Message.obtain takes a message from the pool; once sendMessage queues it, the
                // handler owns it.
                parent.activity.mainHandler.sendMessage(message);
                // updateVideoSizeLabel runs only when no countdown is in progress; setOnlyCountingDown runs
                // regardless.
                if (!parent.activity.isCountingDown) {
                    MainCamActivity.updateVideoSizeLabel(parent.activity);
                }
                MainCamActivity.setOnlyCountingDown(parent.activity);
                CameraApplication.isVideoMode = true;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 5:
                // The variable declared under case 4 is in scope for the whole switch, so here it
                // is reassigned rather than redeclared.
                message = Message.obtain();
                message.what = 1;
                parent.activity.mainHandler.sendMessage(message);
                // Mode 5 checks isShutterEnabled rather than isCountingDown, and sets
                // shortVideoEnabled instead of isVideoMode.
                if (!parent.activity.isShutterEnabled) {
                    MainCamActivity.updateVideoSizeLabel(parent.activity);
                }
                MainCamActivity.setOnlyShutterEnabled(parent.activity);
                CameraApplication.shortVideoEnabled = true;
                CameraApplication.isVideoMode = false;
                break;
            default:
                // An unknown index returns without writing any flag, leaving the previous video
                // flags in place.
                return;
        }
    }
}
