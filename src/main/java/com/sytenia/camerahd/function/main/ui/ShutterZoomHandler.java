/*
 * Maps the shutter's zoom gesture to camera zoom. The gesture value is multiplied by the
 * controller's maxZoom, and the resulting ratio is shown as a message. The gallery thumbnail and
 * back button hide while zooming and return when zooming ends, unless a panel is open.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.CamUtil;

final class ShutterZoomHandler implements TakePhotoButton.ShutterZoomListener {
    final MainCamActivity activity;

    ShutterZoomHandler(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoom(float f) {
        CameraSession cameraSession = this.activity.glController.cameraSession;
        if (cameraSession != null) {
            // For example, f of 0.5 with maxZoom 40 sets zoom 20.
            cameraSession.setZoom(f * this.activity.glController.maxZoom);
            this.activity.showMessage("x " + CamUtil.formatZoom(this.activity.glController.getZoomRatio()));
        }
        this.activity.galleryThumb.setVisibility(View.INVISIBLE);
        this.activity.backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onZoomEnd() {
        if (!this.activity.panelOpen) {
            this.activity.galleryThumb.setVisibility(View.VISIBLE);
            this.activity.backButton.setVisibility(View.VISIBLE);
        }
    }
}
