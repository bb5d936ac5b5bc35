package com.sytenia.camerahd.function.main.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.glessential.CameraSwitchRunnable;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

final class CaptureTask implements Runnable {
    final MainCamActivity this$0;
    final int val$mode;

    CaptureTask(MainCamActivity mainCamActivity, int i) {
        this.this$0 = mainCamActivity;
        this.val$mode = i;
    }

    @Override
    public final void run() {
        // Runs off the UI thread: the frame is grabbed and processed here, and only the result is
        // handed to the UI thread.
        this.this$0.glRender.prepareFrameBitmap();
        Bitmap grabFrame = this.this$0.glRender.captureFrame();
        final Bitmap processFrame = this.this$0.glRender.flipBitmap(grabFrame);
        this.this$0.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CaptureTask.this.this$0.blurContainer.setVisibility(View.VISIBLE);
                // Modes 0, 1 and 2 all take the same path; any other mode skips showing the
                // captured frame but still reopens the camera.
                if (CaptureTask.this.val$mode == 1 || CaptureTask.this.val$mode == 0) {
                    MainCamActivity.playBlurFlip(CaptureTask.this.this$0, processFrame);
                } else if (CaptureTask.this.val$mode == 2) {
                    MainCamActivity.playBlurFlip(CaptureTask.this.this$0, processFrame);
                }
                GLRender render = CaptureTask.this.this$0.glRender;
                // Queued on the render thread before reopenTask, so the render-side step runs
                // first.
                render.handler.post(new CameraSwitchRunnable(render));
                CaptureTask.this.this$0.glController.prepare();
                GLRender render1 = CaptureTask.this.this$0.glRender;
                Runnable reopenTask = new Runnable() {
                    @Override
                    public final void run() {
                        CaptureTask.this.this$0.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                MainCamActivity.updateFlashButtons(CaptureTask.this.this$0);
                                // the slider follows the compensation range of the camera just opened
                                CaptureTask.this.this$0.setupExposureSlider();
                                CaptureTask.this.this$0.applyVideoSizeIcons();
                                if (CaptureTask.this.this$0.isProModeVisible()) {
                                    MainCamActivity.setupExposureSeekBar(CaptureTask.this.this$0);
                                    new ResetUiTask(CaptureTask.this.this$0).run();
                                    if (CaptureTask.this.this$0.glRender.frontCamera) {
                                        CaptureTask.this.this$0.focusLayout.setVisibility(View.GONE);
                                    } else {
                                        CaptureTask.this.this$0.focusLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (!CaptureTask.this.this$0.isProModeVisible()) {
                                    MainCamActivity.showCameraModeDelayed(CaptureTask.this.this$0);
                                }
                                // Waits 5 rendered frames before unfreezing, so the blurred
                                // overlay is not removed before a new preview frame has been
                                // drawn.
                                CaptureTask.this.this$0.glRender.runAfterFrames(5, new Runnable() {
                                    @Override
                                    public final void run() {

                                        final class UnfreezeCameraTask implements Runnable {
                                            @Override
                                            public final void run() {
                                                CameraSession cameraSession = CaptureTask.this.this$0.glController.cameraSession;
                                                if (cameraSession != null) {
                                                    // The session may be null here, for example if the
                                                    // camera was released meanwhile, hence the guard.
                                                    cameraSession.cancelAutoFocus();
                                                }
                                                CaptureTask.this.this$0.uiController.refresh();
                                                CaptureTask.this.this$0.blurContainer.setVisibility(View.GONE);
                                                if (!CaptureTask.this.this$0.isProModeVisible()) {
                                                    CaptureTask.this.this$0.updateCaptureState();
                                                }
                                                if (CaptureTask.this.this$0.isTiltShiftOn() && CaptureTask.this.this$0.glController != null) {
                                                    // Tilt-shift and tilt-line are switched off and back
                                                    // on 200 ms later. The re-enable checks glController
                                                    // again, since it may be gone by then.
                                                    CaptureTask.this.this$0.glController.setRoundViewVisible(false);
                                                    CaptureTask.this.this$0.getWindow().getDecorView().postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (CaptureTask.this.this$0.glController != null) {
                                                                CaptureTask.this.this$0.glController.setRoundViewVisible(true);
                                                            }
                                                        }
                                                    }, 200);
                                                }
                                                if (CaptureTask.this.this$0.isTiltLineShift() && CaptureTask.this.this$0.glController != null) {
                                                    CaptureTask.this.this$0.glController.setLineViewVisible(false);
                                                    CaptureTask.this.this$0.getWindow().getDecorView().postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            if (CaptureTask.this.this$0.glController != null) {
                                                                CaptureTask.this.this$0.glController.setLineViewVisible(true);
                                                            }
                                                        }
                                                    }, 200);
                                                }
                                                MainCamActivity.restoreFlashAndExposure(CaptureTask.this.this$0);
                                                CaptureTask.this.this$0.getWindow().getDecorView().postDelayed(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        if (IndicatorState.getMode() == 1) {
                                                            if (CaptureTask.this.this$0.isFocusShown) {
                                                                if (CaptureTask.this.this$0.cropOverlayImage != null) {
                                                                    CaptureTask.this.this$0.cropOverlayImage.setVisibility(View.VISIBLE);
                                                                }
                                                            } else {
                                                                CaptureTask.this.this$0.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                            }
                                                        }
                                                        CaptureTask.this.this$0.updateZoomLensVisibility();
                                                    }
                                                }, 200);
                                            }
                                        }

                                        // Elapsed time since the last rotation. Example: 300 ms
                                        // elapsed means the unfreeze is posted with a 700 ms
                                        // delay.
                                        final long currentTimeMillis = System.currentTimeMillis() - CaptureTask.this.this$0.lastFlipTime;
                                        // Keep the blurred preview visible for at least one second
                                        if (currentTimeMillis < 1000) {
                                            CaptureTask.this.this$0.runOnUiThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    CaptureTask.this.this$0.getWindow().getDecorView().postDelayed(new UnfreezeCameraTask(), 1000 - currentTimeMillis);
                                                }
                                            });
                                            return;
                                        }
                                        CaptureTask.this.this$0.runOnUiThread(new UnfreezeCameraTask());
                                    }
                                }, null);
                                MainCamActivity.updateVideoSizeLabel(CaptureTask.this.this$0);
                                CaptureTask.this.this$0.adjustFilterLayout();
                                MainCamActivity.updateVideoQualityOptions(CaptureTask.this.this$0);
                                CaptureTask.this.this$0.applyVideoSizeIcons();
                                MainCamActivity.updateFlashLayoutVisibility(CaptureTask.this.this$0);
                                // Set last, after all views are refreshed, so cameraReady is only
                                // true once the UI is rebuilt.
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
