/*
 * Switches the camera while a frozen, blurred copy of the last preview frame covers the screen,
 * then restores the UI once the new camera is running. The frame capture runs on whatever thread
 * executes this task, and all work on views is sent to the UI thread. The camera switch and the
 * reopen step are both posted to the render handler, so they run in that order. The reopen step
 * then returns to the UI thread to rebuild the controls that depend on the camera. After the
 * renderer's frame callback, UnfreezeCameraTask hides the blur, waiting until at least one second
 * has passed since the activity's lastFlipTime.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.glessential.CameraSwitchRunnable;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

final class CaptureTask implements Runnable {
    final MainCamActivity activity;
    /**
     * Only 0, 1 and 2 trigger playBlurFlip; any other value still shows the blur container but
     * skips the animation.
     */
    final int mode;

    CaptureTask(MainCamActivity mainCamActivity, int i) {
        this.activity = mainCamActivity;
        this.mode = i;
    }

    @Override
    public final void run() {
        // Prepare, read and flip happen in this order on the calling thread, and only the flipped
        // bitmap reaches the UI thread, where it feeds the blur animation.
        this.activity.glRender.prepareFrameBitmap();
        Bitmap grabFrame = this.activity.glRender.captureFrame();
        final Bitmap processFrame = this.activity.glRender.flipBitmap(grabFrame);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The blur container is shown before the camera switch is posted, so the preview
                // changes behind it; UnfreezeCameraTask sets it back to GONE.
                CaptureTask.this.activity.blurContainer.setVisibility(View.VISIBLE);
                if (CaptureTask.this.mode == 1 || CaptureTask.this.mode == 0) {
                    MainCamActivity.playBlurFlip(CaptureTask.this.activity, processFrame);
                } else if (CaptureTask.this.mode == 2) {
                    MainCamActivity.playBlurFlip(CaptureTask.this.activity, processFrame);
                }
                GLRender render = CaptureTask.this.activity.glRender;
                // CameraSwitchRunnable and reopenTask go to the same render handler with no delay,
                // so the handler runs the switch first and the reopen step only after it.
                render.handler.post(new CameraSwitchRunnable(render));
                // prepare() runs here on the UI thread, after the switch is queued and before
                // reopenTask is queued.
                CaptureTask.this.activity.glController.prepare();
                GLRender render1 = CaptureTask.this.activity.glRender;
                // Runs on the render handler's thread after the switch, and moves all of its view
                // work onto the UI thread.
                Runnable reopenTask = new Runnable() {
                    @Override
                    public final void run() {
                        CaptureTask.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // Flash buttons and video-size icons are rebuilt here, once the
                                // switch has already run on the render handler.
                                MainCamActivity.updateFlashButtons(CaptureTask.this.activity);
                                // the slider follows the compensation range of the camera just opened
                                CaptureTask.this.activity.setupExposureSlider();
                                CaptureTask.this.activity.applyVideoSizeIcons();
                                // In pro mode, the exposure seek bar and every pro control are
                                // reset through ResetUiTask, which runs synchronously here on the
                                // UI thread; outside pro mode the camera-mode display is shown
                                // instead.
                                if (CaptureTask.this.activity.isProModeVisible()) {
                                    MainCamActivity.setupExposureSeekBar(CaptureTask.this.activity);
                                    new ResetUiTask(CaptureTask.this.activity).run();
                                    if (CaptureTask.this.activity.glRender.frontCamera) {
                                        CaptureTask.this.activity.focusLayout.setVisibility(View.GONE);
                                    } else {
                                        CaptureTask.this.activity.focusLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (!CaptureTask.this.activity.isProModeVisible()) {
                                    MainCamActivity.showCameraModeDelayed(CaptureTask.this.activity);
                                }
                                // glRender.runAfterFrames gets a count of 5 and a callback; the
                                // callback sends its work through runOnUiThread, so it does not
                                // depend on which thread calls it.
                                CaptureTask.this.activity.glRender.runAfterFrames(5, new Runnable() {
                                    @Override
                                    public final void run() {

                                        // Undoes the freeze on the UI thread: cancels autofocus,
                                        // refreshes the UI controller and hides the blur, then
                                        // restores the tilt-shift overlays, flash and exposure,
                                        // and the overlay and zoom-lens views.
                                        final class UnfreezeCameraTask implements Runnable {
                                            @Override
                                            public final void run() {
                                                CameraSession cameraSession = CaptureTask.this.activity.glController.cameraSession;
                                                // A null cameraSession is skipped, so autofocus is
                                                // cancelled only on an existing session.
                                                if (cameraSession != null) {
                                                    cameraSession.cancelAutoFocus();
                                                }
                                                CaptureTask.this.activity.uiController.refresh();
                                                CaptureTask.this.activity.blurContainer.setVisibility(View.GONE);
                                                if (!CaptureTask.this.activity.isProModeVisible()) {
                                                    CaptureTask.this.activity.updateCaptureState();
                                                }
                                                // Tilt-shift overlays are hidden at once and shown
                                                // again 200 ms later from the decor view's queue;
                                                // the round view and the line view are handled the
                                                // same way.
                                                if (CaptureTask.this.activity.isTiltShiftOn() && CaptureTask.this.activity.glController != null) {
                                                    CaptureTask.this.activity.glController.setRoundViewVisible(false);
                                                    CaptureTask.this.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            // glController is checked again because it may have
                                                            // been cleared during the 200 ms delay.
                                                            if (CaptureTask.this.activity.glController != null) {
                                                                CaptureTask.this.activity.glController.setRoundViewVisible(true);
                                                            }
                                                        }
                                                    }, 200);
                                                }
                                                if (CaptureTask.this.activity.isTiltLineShift() && CaptureTask.this.activity.glController != null) {
                                                    CaptureTask.this.activity.glController.setLineViewVisible(false);
                                                    CaptureTask.this.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (CaptureTask.this.activity.glController != null) {
                                                                CaptureTask.this.activity.glController.setLineViewVisible(true);
                                                            }
                                                        }
                                                    }, 200);
                                                }
                                                MainCamActivity.restoreFlashAndExposure(CaptureTask.this.activity);
                                                // Another 200 ms later, in indicator mode 1, either
                                                // the crop overlay is shown (when isFocusShown is
                                                // set and the image exists) or the pro_mode view is
                                                // made fully opaque; the zoom-lens visibility is
                                                // updated in every mode.
                                                CaptureTask.this.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        if (IndicatorState.getMode() == 1) {
                                                            if (CaptureTask.this.activity.isFocusShown) {
                                                                if (CaptureTask.this.activity.cropOverlayImage != null) {
                                                                    CaptureTask.this.activity.cropOverlayImage.setVisibility(View.VISIBLE);
                                                                }
                                                            } else {
                                                                CaptureTask.this.activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                            }
                                                        }
                                                        CaptureTask.this.activity.updateZoomLensVisibility();
                                                    }
                                                }, 200);
                                            }
                                        }

                                        // If 300 ms have elapsed, the task is posted with a delay
                                        // of 1000 - 300 = 700 ms; if 1200 ms have elapsed,
                                        // UnfreezeCameraTask runs with no extra wait.
                                        final long currentTimeMillis = System.currentTimeMillis() - CaptureTask.this.activity.lastFlipTime;
                                        // Keep the blurred preview visible for at least one second
                                        if (currentTimeMillis < 1000) {
                                            // postDelayed is called from the UI thread, and the
                                            // return skips the immediate run below so the task
                                            // runs only once.
                                            CaptureTask.this.activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    CaptureTask.this.activity.getWindow().getDecorView().postDelayed(new UnfreezeCameraTask(), 1000 - currentTimeMillis);
                                                }
                                            });
                                            return;
                                        }
                                        CaptureTask.this.activity.runOnUiThread(new UnfreezeCameraTask());
                                    }
                                }, null);
                                MainCamActivity.updateVideoSizeLabel(CaptureTask.this.activity);
                                CaptureTask.this.activity.adjustFilterLayout();
                                MainCamActivity.updateVideoQualityOptions(CaptureTask.this.activity);
                                CaptureTask.this.activity.applyVideoSizeIcons();
                                MainCamActivity.updateFlashLayoutVisibility(CaptureTask.this.activity);
                                // cameraReady is set last in this UI pass, after every control
                                // above has been refreshed; it does not wait for
                                // UnfreezeCameraTask when that task is deferred.
                                MainCamActivity.cameraReady = true;
                            }
                        });
                    }
                };
                render1.handler.post(reopenTask);
            }
        });
    }
}
