/*
 * Drives hold-to-record on the shutter. When short video is disabled, holding can start a
 * countdown through countdownHandler, and releasing cancels it. Otherwise holding checks
 * microphone permission, prepares the UI, grows the progress bar and posts message 275 after 350
 * ms. Releasing then stops a recording at once, defers the stop through ShutterResetRunnable, or,
 * when nothing is recording, drops that pending message and resets timers and progress.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;

final class ShutterStateHandler implements TakePhotoButton.ShutterStateListener {
    final MainCamActivity activity;

    ShutterStateHandler(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHoldStart() {
        // When capture is off or a collage is active, holding starts a countdown instead of
        // recording. HDR on, videoMode or an active collage suppresses this.
        if (!CameraApplication.shortVideoEnabled || this.activity.collageActive) {
            if (!(this.activity.videoMode || ((String) this.activity.settingStates.get(1)).equals("hdr_on") || this.activity.collageActive)) {
                this.activity.fromPreview = true;
                this.activity.cancelControlsHide();
                CameraApplication.timedCapture = true;
                this.activity.countdownHandler.sendEmptyMessage(0);
            }
        } else {
            try {
                // Without RECORD_AUDIO the activity requests it and the hold ends here. If the
                // check itself throws, a permanently-denied message is toasted instead and the
                // hold also ends.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(this.activity, "android.permission.RECORD_AUDIO") != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    this.activity.requestMicrophonePermission();
                    return;
                }
            } catch (Exception e) {
                try {
                    ToastUtil.makeText(this.activity, R.string.microphone_permission_denied_forever_message).show();
                } catch (Exception e1) {
                }
                return;
            }
            try {
                if (this.activity.hasStickers()) {
                    this.activity.stickerView.deselectAll();
                }
                if (this.activity.isProModeActive()) {
                    this.activity.cancelProModeHide();
                }
                this.activity.cancelControlsHide();
                this.activity.hideCountdownText();
                MainCamActivity.refreshRecordingState();
                this.activity.progressBar.setVisibility(View.VISIBLE);
                // The bar scales to 1.3 only for aspect ratios strictly between 1.8 and 1.9, for
                // example 1.85; 2.0 or 1.78 scale to 1.2.
                if (MainCamActivity.aspectRatio <= 1.8d || MainCamActivity.aspectRatio >= 1.9d) {
                    this.activity.progressBar.animate().scaleX(1.2f).scaleY(1.2f).setDuration(350).start();
                } else {
                    this.activity.progressBar.animate().scaleX(1.3f).scaleY(1.3f).setDuration(350).start();
                }
                // The 350 ms delay matches the scale animation, so message 275 arrives as the bar
                // finishes growing.
                this.activity.handler.sendEmptyMessageDelayed(275, 350);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onHoldEnd() {
        if (!CameraApplication.shortVideoEnabled || this.activity.collageActive) {
            // Same guard as onHoldStart, so only a release that matches the countdown case clears
            // fromPreview, the timed capture flag and the countdown text.
            if (!(this.activity.videoMode || ((String) this.activity.settingStates.get(1)).equals("hdr_on") || this.activity.collageActive)) {
                this.activity.fromPreview = false;
                MainCamActivity.cancelCountdown(this.activity);
                CameraApplication.timedCapture = false;
                this.activity.countdownText.setText("");
                this.activity.countdownText.setVisibility(View.GONE);
            }
        } else if (CameraApplication.isRecording) {
            // The flag is cleared before stopping, so a later release takes the reset branch
            // instead of this one.
            CameraApplication.isRecording = false;
            if (this.activity.takePhotoButton != null) {
                if (MainCamActivity.aspectRatio > 1.8d) {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                }
            }
            if (System.currentTimeMillis() - this.activity.recordStartTime >= 1200 && System.currentTimeMillis() - this.activity.recordStartTime <= 10000) {
                MainCamActivity.refreshRecordingState();
                this.activity.cancelTimers();
                this.activity.resetProgress();
                if (this.activity.glController != null) {
                    this.activity.glController.stopRecording();
                    this.activity.showMoreButton();
                    return;
                }
                return;
            }
            // outside the expected duration range the stop is deferred
            this.activity.getWindow().getDecorView().postDelayed(new ShutterResetRunnable(this), 1900 - (System.currentTimeMillis() - this.activity.recordStartTime));
        } else {
            // No recording is running, so the message 275 posted by onHoldStart is removed; a
            // release within 350 ms therefore never delivers it.
            this.activity.handler.removeMessages(275);
            this.activity.cancelTimers();
            this.activity.resetProgress();
            MainCamActivity.refreshRecordingState();
        }
    }
}
