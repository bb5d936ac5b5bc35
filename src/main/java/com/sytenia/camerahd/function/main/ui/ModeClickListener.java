/*
 * Handles taps on the control that pauses and resumes capture. While capturing, it flips the
 * static isPaused flag, pauses or resumes both recorders of the renderer's recorder pair and
 * updates the controller's pause timing. It also swaps the icon and pulses the time label while
 * paused. When not capturing and galleryIdle is set, it stops recording once the camera is ready;
 * otherwise it shows a toast saying a video or image is still being generated.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.toast.ToastUtil;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.util.ScreenUtil;
import com.sytenia.camerahd.function.main.recorder.VideoRecorderPair;

final class ModeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    ModeClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (MainCamActivity.isCapturing) {
            if (MainCamActivity.isPaused) {
                MainCamActivity.isPaused = false;
                if (this.activity.glController != null) {
                    CameraController cameraController = this.activity.glController;
                    // On resume, pauseStartTime is first turned into the length of this pause and
                    // then added to totalPauseTime. For example, pausing at 5000 ms and resuming
                    // at 8000 ms adds 3000. The field keeps that duration until the next pause
                    // overwrites it.
                    cameraController.pauseStartTime = System.currentTimeMillis() - cameraController.pauseStartTime;
                    cameraController.totalPauseTime += cameraController.pauseStartTime;
                    if (cameraController.renderer != null) {
                        GLRender gLRender = cameraController.renderer;
                        // The controller, the renderer and the recorder pair may each be null, and
                        // either recorder may be missing; absent pieces are skipped while the flag
                        // and the UI still change.
                        if (gLRender.videoRecorder != null) {
                            VideoRecorderPair videoRecorderPair = gLRender.videoRecorder;
                            if (videoRecorderPair.primaryRecorder != null) {
                                videoRecorderPair.primaryRecorder.resume();
                            }
                            if (videoRecorderPair.secondaryRecorder != null) {
                                videoRecorderPair.secondaryRecorder.resume();
                            }
                        }
                    }
                }
                this.activity.galleryThumb.setImageResource(R.drawable.ic_video_play);
                this.activity.findViewById(R.id.ll_video_time).setAlpha(1.0f);
                // Both paths return here, so the pause branch below runs only when isPaused was
                // false.
                if (this.activity.pulseAnimator != null) {
                    this.activity.pulseAnimator.cancel();
                    return;
                }
                return;
            }
            // Pausing stamps pauseStartTime with the current time so the resume branch can measure
            // the pause.
            MainCamActivity.isPaused = true;
            if (this.activity.glController != null) {
                CameraController cameraController2 = this.activity.glController;
                cameraController2.pauseStartTime = System.currentTimeMillis();
                if (cameraController2.renderer != null) {
                    GLRender gLRender2 = cameraController2.renderer;
                    if (gLRender2.videoRecorder != null) {
                        VideoRecorderPair videoRecorderPair2 = gLRender2.videoRecorder;
                        if (videoRecorderPair2.primaryRecorder != null) {
                            videoRecorderPair2.primaryRecorder.pause();
                        }
                        if (videoRecorderPair2.secondaryRecorder != null) {
                            videoRecorderPair2.secondaryRecorder.pause();
                        }
                    }
                }
            }
            this.activity.galleryThumb.setImageResource(R.drawable.ic_video_pause);
            View findViewById = this.activity.findViewById(R.id.ll_video_time);
            // The animator is built once and reused on later pauses. Alpha goes 0 to 1 to 0 over
            // 1000 ms and restarts forever until it is cancelled on resume.
            if (this.activity.pulseAnimator == null) {
                this.activity.pulseAnimator = ObjectAnimator.ofFloat(findViewById, "alpha", 0.0f, 1.0f, 0.0f);
                this.activity.pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                this.activity.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.activity.pulseAnimator.setDuration(1000);
            }
            this.activity.pulseAnimator.start();
        } else if (this.activity.galleryIdle) {
            // Stopping runs only when the static cameraReady flag is set; otherwise the tap does
            // nothing.
            if (MainCamActivity.cameraReady) {
                this.activity.stopRecording();
                this.activity.showMoreButton();
                this.activity.resetRecordingUi();
            }
        } else {
            try {
                // The video text is a fixed English string, while the image text comes from
                // resources.
                String str = "Generating video";
                int screenHeight = ScreenUtil.getScreenHeight();
                // ToastUtil supplies the toast, and its view is then replaced by the inflated
                // generating layout.
                Toast toast = ToastUtil.makeText(this.activity, "");
                View inflate = View.inflate(this.activity, R.layout.toast_generating_view, null);
                TextView textView = (TextView) inflate.findViewById(R.id.text);
                if (this.activity.videoMode) {
                    textView.setText(str);
                } else {
                    textView.setText(this.activity.getResources().getString(R.string.generating_image));
                }
                toast.setView(inflate);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Offset from the bottom by a third of the screen height. Toast failures are
                // ignored.
                toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 3);
                toast.show();
            } catch (Exception e) {
            }
        }
    }
}
