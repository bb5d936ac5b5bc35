/*
 * Handles a tap on the front-camera 2x button. Nothing happens until the activity's static
 * cameraReady flag is set. When it is set, the selected look moves from the 1x button to the 2x
 * button, and the value 15 is passed to setZoom on the camera session if one exists.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

/**
 * Click handler for the front 2x focus button; ignored entirely on devices where front focus is
 * not supported.
 */
final class FrontZoomTwoXClickListener implements View.OnClickListener {
    /**
     * Owning activity, set once in the constructor. The click reads its focus buttons and its GL
     * controller through this field.
     */
    final MainCamActivity mainActivity;

    FrontZoomTwoXClickListener(MainCamActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // cameraReady is a static flag shared by all of the activity's listeners. A tap made
        // before it is set leaves both the icons and the zoom unchanged.
        if (!MainCamActivity.cameraReady) {
            return;
        }
        // Swap icons so 2x shows selected with background and 1x shows plain; background resource
        // 0 clears it.
        mainActivity.frontFocusOneX.setImageResource(R.drawable.ic_front_camera_faous_1x);
        mainActivity.frontFocusOneX.setBackgroundResource(0);
        mainActivity.frontFocusTwoX.setImageResource(R.drawable.ic_front_camera_faous_2x_select);
        mainActivity.frontFocusTwoX.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
        // glController is dereferenced without a null check here; only the camera session is
        // guarded.
        CameraSession cameraSession = mainActivity.glController.cameraSession;
        if (cameraSession != null) {
            cameraSession.setZoom(15);
        }
    }
}
