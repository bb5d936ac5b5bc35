/*
 * Selects 1x zoom for the front camera. Once the camera is ready, it highlights the 1x button with
 * the focus background, returns the 2x button to its plain icon with no background, and sets the
 * session zoom to index 0.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

final class FrontZoomOneXClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  FrontZoomOneXClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Front camera 1x. Clicks before ready are ignored, and the 2x button is cleared.
    if (!MainCamActivity.cameraReady) {
      return;
    }
    activity.frontFocusOneX.setImageResource(R.drawable.ic_front_camera_faous_1x_select);
    activity.frontFocusOneX.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
    activity.frontFocusTwoX.setImageResource(R.drawable.ic_front_camera_faous_2x);
    // Resource id 0 removes the background from the 2x button.
    activity.frontFocusTwoX.setBackgroundResource(0);
    CameraSession localCameraSession = activity.glController.cameraSession;
    if (localCameraSession != null) {
      // Zoom index 0. The session may be null.
      localCameraSession.setZoom(0);
    }
  }
}
