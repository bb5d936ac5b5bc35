/*
 * Handles touches and clicks on the camera preview. A touch first passes a chain of early exits:
 * fast-click guard, visible indicator row, selected more button, open panel, touch-to-record
 * setting and a tap inside the capture rectangle. Only if none applies is the touch mapped into
 * the camera's focus coordinates and offered to the session as a focus area. Both onTouch and
 * onClick then run the same block that slides the scroll layout down and shows the HDR panel, with
 * different end listeners.
 */
package com.sytenia.camerahd.function.main.ui;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

final class PreviewTapFocusListener implements CameraController.TouchListener
{
    final MainCamActivity activity;
    
    PreviewTapFocusListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onTouch(final MotionEvent motionEvent) {
        // ClickGuard.isFastClick is keyed by the activity's lastMode; a fast click is dropped
        // before anything else runs, including the toast cancel.
        if (ClickGuard.isFastClick(this.activity.lastMode)) {
            return;
        }
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        // Each of the next three checks handles one UI state and returns, so such a tap only
        // closes the indicator row, restores the default UI or restores controls, and never
        // focuses.
        if (this.activity.indicatorRow != null && this.activity.indicatorRow.getVisibility() == View.VISIBLE) {
            this.activity.indicatorRow.setVisibility(View.GONE);
            return;
        }
        if (this.activity.moreButton.isSelected()) {
            this.activity.restoreDefaultUi();
            return;
        }
        if (this.activity.panelOpen) {
            this.activity.restoreControls();
            return;
        }
        // With the fourth setting at "touch_on", a tap starts recording instead of focusing.
        if (this.activity.settingStates.get(3).equals("touch_on")) {
            this.activity.startRecording();
            return;
        }
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        // The rectangle is built from the static bounds, and a tap inside it is treated as a
        // capture request rather than focus.
        this.activity.focusRect.set(MainCamActivity.previewWidth, MainCamActivity.displayWidth, MainCamActivity.displayHeight, MainCamActivity.previewHeight);
        // set takes left, top, right, bottom, so previewWidth is the left edge and previewHeight
        // the bottom; contains holds only for left <= x < right and top <= y < bottom.
        if (this.activity.focusRect.contains(x, y)) {
            // In video mode a tap inside the rectangle is still consumed, but nothing else
            // happens.
            if (!this.activity.videoMode) {
                this.activity.resetCaptureState();
                // All four static bounds are zeroed, so the rectangle is empty and further taps
                // fall through to focusing until the bounds are set again.
                final float n = 0.0f;
                MainCamActivity.displayHeight = n;
                MainCamActivity.displayWidth = n;
                MainCamActivity.previewWidth = n;
                MainCamActivity.previewHeight = n;
                MobclickAgent.onEvent(this.activity, "focus_click_photo");
            }
            return;
        }
        // Focus is attempted only when a session exists; without one, control falls through to the
        // panel block below.
        final CameraSession cameraSession = this.activity.glController.cameraSession;
        if (cameraSession != null) {
            // Locks the session so it cannot close between the opened check and the focus area
            // update.
            synchronized (cameraSession) {
                // A session that is not opened skips both analytics and focusing.
                if (cameraSession.opened) {
                    MobclickAgent.onEvent(this.activity, "main_click_screen");
                    try {
                        // updateFocusMatrix is called before focusMatrix is inverted below; the
                        // inverse maps view pixels into the session's area coordinates.
                        this.activity.glController.updateFocusMatrix();
                        final CameraController glController = this.activity.glController;
                        if (glController.cameraSession != null) {
                            // focusLocked is cleared first, so afterwards it is true only if
                            // setFocusAreas succeeds; the auto focus fallback below reads it.
                            glController.focusLocked = false;
                            final float[] arrayOfFloat = { motionEvent.getX(), motionEvent.getY() };
                            // Any pending focus is cancelled before the new area is set, and
                            // startFocus is called again further down.
                            glController.cancelFocus();
                            // Map the touch point into camera coordinates and keep a 100x100 area inside -1000..1000
                            glController.focusMatrix.invert(glController.inverseMatrix);
                            glController.inverseMatrix.mapPoints(arrayOfFloat);
                            // The int casts below truncate toward zero, so a mapped -12.7 becomes
                            // -12.
                            float n3 = arrayOfFloat[0];
                            float n4 = arrayOfFloat[1];
                            final Rect rect = new Rect();
                            // A 100 by 100 area centred on the mapped point; for example a point
                            // at 980 gives 930..1030, which is then shifted to 900..1000.
                            rect.left = (int)n3 - 50;
                            rect.right = (int)n3 + 50;
                            rect.top = (int)n4 - 50;
                            rect.bottom = (int)n4 + 50;
                            // Shifting keeps the width at 100 rather than cropping, so the area
                            // always stays inside the camera's -1000..1000 range.
                            if (rect.left < -1000) {
                                // Example: a mapped x of -1020 gives -1070..-970, which becomes
                                // -1000..-900.
                                rect.left = -1000;
                                rect.right = rect.left + 100;
                            }
                            else if (rect.right > 1000) {
                                rect.right = 1000;
                                rect.left = rect.right - 100;
                            }
                            if (rect.top < -1000) {
                                rect.top = -1000;
                                rect.bottom = rect.top + 100;
                            }
                            else if (rect.bottom > 1000) {
                                rect.bottom = 1000;
                                rect.top = rect.bottom - 100;
                            }
                            final ArrayList list = new ArrayList();
                            // A single area with weight 1000.
                            list.add(new Camera.Area(rect, 1000));
                            // Focus is only marked locked, and the screen position stored, when
                            // the session accepts the areas.
                            if (glController.cameraSession.setFocusAreas((List)list)) {
                                glController.focusLocked = true;
                                // focusX and focusY keep the raw view coordinates, not the mapped
                                // camera ones.
                                glController.focusX = (int)motionEvent.getX();
                                glController.focusY = (int)motionEvent.getY();
                            }
                            // startFocus runs whether or not the areas were accepted.
                            glController.startFocus();
                        }
                    }
                    catch (RuntimeException ex) {
                        // A runtime failure while focusing is reported to analytics with its
                        // message and does not stop the panel handling below.
                        MobclickAgent.onEvent(this.activity, "camera_release_focus", ex.getMessage());
                    }
                    // Falls back to auto focus when the renderer has no locked focus, provided no
                    // panel, pro mode or busy camera is in the way.
                    if (!this.activity.glController.focusLocked) {
                        try {
                            // The indicator must also be hidden; a RuntimeException from these
                            // checks or from startFocus is caught and ignored.
                            if (!this.activity.panelOpen && !this.activity.isProModeVisible() && !this.activity.glController.isFocusSearching() && !MainCamActivity.isIndicatorHidden()) {
                                this.activity.glController.startFocus();
                            }
                        }
                        catch (RuntimeException ex2) {}
                    }
                }
            }
        }
        // Slides the scroll layout down by its own height and shows the HDR panel; isFocusShown
        // prevents running this twice.
        if (this.activity.horizontalScrollViewLayout != null && this.activity.hdrPanel != null && this.activity.cropOverlayImage != null && !this.activity.isFocusShown) {
            // The height is read at tap time; for a 240 px tall layout, translationY animates from
            // 0 to 240 over 300 ms.
            final float height = this.activity.horizontalScrollViewLayout.getHeight();
            final ObjectAnimator setDuration = ObjectAnimator.ofFloat(this.activity.horizontalScrollViewLayout, "translationY", 0.0f, height).setDuration(300L);
            setDuration.start();
            // The end listener is attached after start() and makes cropOverlayImage visible once
            // the slide ends.
            setDuration.addListener(new PreviewTapSlideEndListener(this));
            this.activity.resetIsoPanel();
            this.activity.resetScenePanel();
            this.activity.resetColorPanel();
            this.activity.resetWhiteBalancePanel();
            this.activity.resetExposurePanel();
            this.activity.resetFocusPanel();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            this.activity.cropOverlayView.setVisibility(View.INVISIBLE);
            this.activity.isFocusShown = true;
            // translationYBy is relative to the current translation; the HDR panel moves down by
            // the same height and reaches full alpha in 100 ms, well before the 300 ms slide ends.
            this.activity.hdrPanel.animate().translationYBy(height).alpha(1.0f).setDuration(100L).start();
        }
    }
    
    @Override
    public final void onClick() {
        // Same guard and animation as the end of onTouch, but reached with no focus handling or
        // early exits, and PreviewClickSlideEndListener restores the overlay.
        if (this.activity.horizontalScrollViewLayout != null && this.activity.hdrPanel != null && this.activity.cropOverlayImage != null && !this.activity.isFocusShown) {
            final float height = this.activity.horizontalScrollViewLayout.getHeight();
            final ObjectAnimator setDuration = ObjectAnimator.ofFloat(this.activity.horizontalScrollViewLayout, "translationY", 0.0f, height).setDuration(300L);
            setDuration.start();
            setDuration.addListener(new PreviewClickSlideEndListener(this));
            this.activity.resetIsoPanel();
            this.activity.resetScenePanel();
            this.activity.resetColorPanel();
            this.activity.resetWhiteBalancePanel();
            this.activity.resetExposurePanel();
            this.activity.resetFocusPanel();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            this.activity.cropOverlayView.setVisibility(View.INVISIBLE);
            this.activity.isFocusShown = true;
            this.activity.hdrPanel.animate().translationYBy(height).alpha(1.0f).setDuration(100L).start();
        }
    }
}
