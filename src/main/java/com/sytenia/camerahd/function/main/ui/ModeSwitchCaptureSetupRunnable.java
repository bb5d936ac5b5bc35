/*
 * Final stage of a mode switch, posted by ModeSwitchTeardownRunnable together with the mode that
 * stage read. For each mode it adjusts food and pro modes, calls applyAspectRatio behind a flag
 * guard, calls one setOnly helper, and writes the CameraApplication flags isVideoMode and
 * shortVideoEnabled. Modes 0 to 3 hide the collage. Modes 4 and 5 instead post message 1 to the
 * activity's mainHandler and may update the video size label. Mode 4 sets isVideoMode, and mode 5
 * sets shortVideoEnabled.
 */
package com.sytenia.camerahd.function.main.ui;

import android.os.Message;
import android.widget.RelativeLayout;

import com.sytenia.camerahd.R;

/**
 * Applies the capture setup for the state captured when the switch started, not for the current
 * state.
 */
final class ModeSwitchCaptureSetupRunnable implements Runnable {
    /**
     * Teardown stage that posted this task; every activity access goes through
     * runnable.handler.activity.
     */
    final ModeSwitchTeardownRunnable runnable;
    /**
     * Values outside 0 to 5 match no case, so the run changes nothing.
     */
    final int state;

    ModeSwitchCaptureSetupRunnable(ModeSwitchTeardownRunnable runnable, int state) {
        this.runnable = runnable;
        this.state = state;
    }

    public final void run() {
        // States 0 to 3 are photo modes and clear both video flags. States 4 and 5 first send
        // message 1 to the main handler, then start recording.
        switch (this.state) {
            case 0:
                if (this.runnable.handler.activity.isProModeVisible()) {
                    this.runnable.handler.activity.disableProMode();
                }
                // Mode 0 enters food mode, while modes 1 to 3 call exitFoodMode; modes 4 and 5
                // leave food mode untouched here.
                this.runnable.handler.activity.enterFoodMode();
                // The 4x3 ratio is applied only when flashOn is false. States 1 and 3 use gridOn
                // and beautyOn as their guards in the same way.
                if (!this.runnable.handler.activity.flashOn) {
                    MainCamActivity.applyAspectRatio(this.runnable.handler.activity, "4x3");
                }
                // The ratio guard above reads flashOn before this call is made.
                MainCamActivity.setOnlyFlashOn(this.runnable.handler.activity);
                this.runnable.handler.activity.hideCollage();
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 1:
                this.runnable.handler.activity.exitFoodMode();
                ((RelativeLayout) this.runnable.handler.activity.findViewById(R.id.pro_mode)).animate().alpha(1.0f).setDuration(0).start();
                this.runnable.handler.activity.horizontalScrollViewLayout.animate().alpha(1.0f).setDuration(0).start();
                this.runnable.handler.activity.hdrPanel.animate().alpha(1.0f).setDuration(0).start();
                MainCamActivity.onProClicked(this.runnable.handler.activity);
                if (!this.runnable.handler.activity.gridOn) {
                    MainCamActivity.applyAspectRatio(this.runnable.handler.activity, "4x3");
                }
                MainCamActivity.setOnlyGridOn(this.runnable.handler.activity);
                this.runnable.handler.activity.hideCollage();
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 2:
                this.runnable.handler.activity.exitFoodMode();
                if (this.runnable.handler.activity.isProModeVisible()) {
                    this.runnable.handler.activity.disableProMode();
                }
                // Both branches make the same calls and differ only in the useCameraForSquare value they
                // record.
                if (!this.runnable.handler.activity.glController.hasMatchingPictureSize("1x1")) {
                    CameraApplication.useCameraForSquare = false;
                    // The ratio is left as it is while touch is locked.
                    if (!this.runnable.handler.activity.isTouchLocked) {
                        MainCamActivity.applyAspectRatio(this.runnable.handler.activity, "1x1");
                    }
                    // setOnlyTouchLocked runs after the guard, so the guard sees isTouchLocked as
                    // it was before this stage.
                    MainCamActivity.setOnlyTouchLocked(this.runnable.handler.activity);
                    this.runnable.handler.activity.hideCollage();
                } else {
                    CameraApplication.useCameraForSquare = true;
                    if (!this.runnable.handler.activity.isTouchLocked) {
                        MainCamActivity.applyAspectRatio(this.runnable.handler.activity, "1x1");
                    }
                    MainCamActivity.setOnlyTouchLocked(this.runnable.handler.activity);
                    this.runnable.handler.activity.hideCollage();
                }
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 3:
                if (this.runnable.handler.activity.isProModeVisible()) {
                    this.runnable.handler.activity.disableProMode();
                }
                this.runnable.handler.activity.exitFoodMode();
                // In state 3 the fullscreenRatio flag chooses between the "fs" and 4x3 ratios.
                if (MainCamActivity.fullscreenRatio) {
                    if (!this.runnable.handler.activity.beautyOn) {
                        MainCamActivity.applyAspectRatio(this.runnable.handler.activity, "fs");
                    }
                    MainCamActivity.setOnlyBeautyOn(this.runnable.handler.activity);
                    this.runnable.handler.activity.hideCollage();
                    CameraApplication.isVideoMode = false;
                    CameraApplication.shortVideoEnabled = false;
                    // This break exits the switch early, so the 4x3 path below runs only when
                    // fullscreenRatio is false.
                    break;
                }
                if (!this.runnable.handler.activity.beautyOn) {
                    MainCamActivity.applyAspectRatio(this.runnable.handler.activity, "4x3");
                }
                MainCamActivity.setOnlyBeautyOn(this.runnable.handler.activity);
                this.runnable.handler.activity.hideCollage();
                CameraApplication.isVideoMode = false;
                CameraApplication.shortVideoEnabled = false;
                break;
            case 4: {
                // Message 1 restarts the mode switch sequence in the enclosing handler.
                Message message = Message.obtain();
                message.what = 1;
                this.runnable.handler.activity.mainHandler.sendMessage(message);
                // Recording is not started while a countdown runs. State 5 uses isShutterEnabled
                // as its guard instead.
                if (!this.runnable.handler.activity.isCountingDown) {
                    // updateVideoSizeLabel is called only when isCountingDown is false before
                    // setOnlyCountingDown runs.
                    MainCamActivity.updateVideoSizeLabel(this.runnable.handler.activity);
                }
                MainCamActivity.setOnlyCountingDown(this.runnable.handler.activity);
                // isVideoMode is true only in state 4; states 0 to 3 and 5 all clear it.
                CameraApplication.isVideoMode = true;
                CameraApplication.shortVideoEnabled = false;
                break;
            }
            case 5: {
                Message message = Message.obtain();
                message.what = 1;
                this.runnable.handler.activity.mainHandler.sendMessage(message);
                if (!this.runnable.handler.activity.isShutterEnabled) {
                    MainCamActivity.updateVideoSizeLabel(this.runnable.handler.activity);
                }
                MainCamActivity.setOnlyShutterEnabled(this.runnable.handler.activity);
                // State 5 sets shortVideoEnabled to true, unlike the other states.
                CameraApplication.shortVideoEnabled = true;
                // With isVideoMode false and shortVideoEnabled true, state 5 can be told apart
                // from state 4 by these two flags alone.
                CameraApplication.isVideoMode = false;
                break;
            }
        }
    }
}
