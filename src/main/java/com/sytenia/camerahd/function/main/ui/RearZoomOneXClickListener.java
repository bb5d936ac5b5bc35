/*
 * Click handler for the rear 1x zoom preset. It needs the static cameraReady flag, then draws
 * gridIconView as selected and lensIconView and hdrIconView as plain. Finally it sets zoom 0 on
 * the current camera session.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

final class RearZoomOneXClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  RearZoomOneXClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Clicks before the camera is ready are ignored entirely. The 1x button is highlighted and the
    // other two are cleared.
    if (!MainCamActivity.cameraReady) {
      return;
    }
    // The icons are updated before the zoom call, so the buttons change even when there is no
    // session and no zoom happens.
    activity.gridIconView.setImageResource(R.drawable.ic_rear_camera_faous_1x_select);
    activity.gridIconView.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
    activity.lensIconView.setImageResource(R.drawable.ic_rear_camera_faous_2x);
    // Background resource 0 removes the background, so only the selected preset keeps
    // ic_camera_focus_btn_bg.
    activity.lensIconView.setBackgroundResource(0);
    activity.hdrIconView.setImageResource(R.drawable.ic_rear_camera_faous_3x);
    activity.hdrIconView.setBackgroundResource(0);
    // The session is read once into a local, so the null check and setZoom use the same reference.
    CameraSession localCameraSession = activity.glController.cameraSession;
    if (localCameraSession != null) {
      // Zoom index 0. The 2x and 3x buttons use 15 and 30, and the session may be null.
      localCameraSession.setZoom(0);
    }
  }
}
