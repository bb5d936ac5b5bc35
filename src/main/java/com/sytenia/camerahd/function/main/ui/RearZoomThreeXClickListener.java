/*
 * Click handler for the rear 3x zoom preset. Once cameraReady is true, it marks hdrIconView with
 * the select icon and focus background, resets gridIconView and lensIconView to plain, then sets
 * zoom 30 on the current session.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;

final class RearZoomThreeXClickListener
  implements View.OnClickListener
{
  final MainCamActivity activity;

  RearZoomThreeXClickListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Clicks before the camera is ready are ignored entirely. The 3x button is highlighted and the
    // others are cleared.
    if (!MainCamActivity.cameraReady) {
      return;
    }
    // All three buttons are rewritten on every click, so the highlight is right whatever preset
    // was selected before.
    activity.gridIconView.setImageResource(R.drawable.ic_rear_camera_faous_1x);
    activity.gridIconView.setBackgroundResource(0);
    activity.lensIconView.setImageResource(R.drawable.ic_rear_camera_faous_2x);
    activity.lensIconView.setBackgroundResource(0);
    activity.hdrIconView.setImageResource(R.drawable.ic_rear_camera_faous_3x_select);
    // Only the selected button gets ic_camera_focus_btn_bg; the other two had their backgrounds
    // cleared with 0.
    activity.hdrIconView.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
    // The session is read once into a local, so the check and the call cannot see different values
    // of the field.
    CameraSession localCameraSession = activity.glController.cameraSession;
    if (localCameraSession != null) {
      // Zoom index 30 is the largest of the three rear presets. The session may be null.
      localCameraSession.setZoom(30);
    }
  }
}
