/*
 * Click handler that switches video recording to full HD. It hides the indicator row and shows the
 * FHD shutter icon. The FHD item gets its selected icon and a yellow label, and the other four
 * size items get plain icons and white labels. The choice is then saved for the current camera
 * facing and camera setup is started again.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;

final class FhdSizeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    FhdSizeClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.indicatorRow.setVisibility(View.GONE);
        this.activity.shutterButton.setImageResource(R.drawable.ic_video_fhd);
        this.activity.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
        this.activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
        this.activity.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.faceLabel.setTextColor(Color.WHITE);
        this.activity.fhdLabel.setTextColor(Color.YELLOW);
        this.activity.eyeLabel.setTextColor(Color.WHITE);
        this.activity.shapeLabel.setTextColor(Color.WHITE);
        this.activity.makeupLabel.setTextColor(Color.WHITE);
        // The facing decides which keys are written: the change flag goes to the application
        // context's default preferences and the size string goes to the activity's.
        if (this.activity.glRender.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("front_camera_video_size", "video_size_fhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("rear_camera_video_size", "video_size_fhd").apply();
        }
        // apply updates the in-memory preferences at once, so the new size is already stored when
        // prepareCameraStart runs, even though the disk write may still be pending.
        this.activity.indicatorClickPending = false;
        MainCamActivity.prepareCameraStart(this.activity);
    }
}
