/*
 * Click handler for the rear 2x zoom preset. After the cameraReady check, it highlights
 * lensIconView, resets gridIconView and hdrIconView to their plain icons, and sets zoom 15 on the
 * current session.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

final class RearZoomTwoXClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  RearZoomTwoXClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Clicks before the camera is ready are ignored entirely. The 2x button is highlighted and the
    // others are cleared.
    if (!MainCamActivity.cameraReady) {
      return;
    }
    // The visual update does not depend on the session, so the buttons change even when setZoom is
    // skipped.
    activity.gridIconView.setImageResource(R.drawable.ic_rear_camera_faous_1x);
    activity.gridIconView.setBackgroundResource(0);
    activity.lensIconView.setImageResource(R.drawable.ic_rear_camera_faous_2x_select);
    // The focus background moves to lensIconView, and resource 0 on the other two removes theirs.
    activity.lensIconView.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
    activity.hdrIconView.setImageResource(R.drawable.ic_rear_camera_faous_3x);
    activity.hdrIconView.setBackgroundResource(0);
    // The field is copied once, so the null check guards the same object that receives setZoom.
    CameraSession localCameraSession = activity.glController.cameraSession;
    if (localCameraSession != null) {
      // Zoom index 15 sits between 1x (0) and 3x (30). The session may be null.
      localCameraSession.setZoom(15);
    }
  }
}
