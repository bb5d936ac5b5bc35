/*
 * Maps preview swipe gestures reported by CameraController to camera switching and mode paging.
 * Vertical swipes call MainCamActivity.switchCamera, with 1 for up and 2 for down. They act only
 * while CameraController.ready is false, no video is recording and the camera is ready. Horizontal
 * swipes move the indicator to the next or previous index within 0 to 5 while no panel is open.
 * The fast variants differ only in the pending flag, the argument to showNext or showPrevious, and
 * an analytics event.
 */
package com.sytenia.camerahd.function.main.ui;


import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.umeng.analytics.MobclickAgent;

final class PreviewSwipeListener implements CameraController.SwipeListener
{
    final MainCamActivity activity;
    
    PreviewSwipeListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSwipeUp() {
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        if (!CameraController.ready && !this.activity.recordingVideo) {
            // Any exception thrown while switching is caught and ignored.
            try {
                if (MainCamActivity.cameraReady) {
                    MainCamActivity.switchCamera(this.activity, 1);
                }
            }
            catch (Exception ex) {}
        }
    }
    
    @Override
    public final void onSwipeDown() {
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        if (!CameraController.ready && !this.activity.recordingVideo) {
            try {
                if (MainCamActivity.cameraReady) {
                    MainCamActivity.switchCamera(this.activity, 2);
                }
            }
            catch (Exception ex) {}
        }
    }
    
    @Override
    public final void onSlowSwipeLeft() {
        // Forward paging works only while the index is below 5, so at index 5 the swipe does
        // nothing; prepareCameraStart always runs before showNext.
        if (IndicatorState.getMode() < 5 && !this.activity.panelOpen) {
            this.activity.indicatorClickPending = false;
            MainCamActivity.prepareCameraStart(this.activity);
            this.activity.indicatorView.showNext(true);
        }
    }
    
    @Override
    public final void onFastSwipeLeft() {
        if (IndicatorState.getMode() < 5 && !this.activity.panelOpen) {
            // The fast variant sets indicatorClickPending to true and passes false to showNext,
            // where the slow one passes true.
            this.activity.indicatorClickPending = true;
            MainCamActivity.prepareCameraStart(this.activity);
            this.activity.indicatorView.showNext(false);
            MobclickAgent.onEvent(this.activity, "page_fast_switch ");
        }
    }
    
    @Override
    public final void onSlowSwipeRight() {
        if (IndicatorState.getMode() > 0 && !this.activity.panelOpen) {
            this.activity.indicatorClickPending = false;
            MainCamActivity.prepareCameraStart(this.activity);
            this.activity.indicatorView.showPrevious(true);
        }
    }
    
    @Override
    public final void onFastSwipeRight() {
        if (IndicatorState.getMode() > 0 && !this.activity.panelOpen) {
            this.activity.indicatorClickPending = true;
            MainCamActivity.prepareCameraStart(this.activity);
            this.activity.indicatorView.showPrevious(false);
            MobclickAgent.onEvent(this.activity, "page_fast_switch ");
        }
    }
}
