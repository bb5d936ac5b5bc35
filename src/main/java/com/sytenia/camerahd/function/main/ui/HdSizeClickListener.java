/*
 * Click handler that switches video recording to HD. It hides the indicator row and shows the HD
 * shutter icon. The HD item (eyeIconView and eyeLabel) gets its selected icon and yellow text, and
 * every other size item gets its plain icon and white text. The size is then saved for the active
 * camera and camera setup is run again.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;

final class HdSizeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    HdSizeClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.indicatorRow.setVisibility(View.GONE);
        this.activity.shutterButton.setImageResource(R.drawable.ic_video_hd);
        this.activity.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
        this.activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.eyeIconView.setImageResource(R.drawable.ic_video_item_hd_sel);
        this.activity.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.faceLabel.setTextColor(Color.WHITE);
        this.activity.fhdLabel.setTextColor(Color.WHITE);
        this.activity.eyeLabel.setTextColor(Color.YELLOW);
        this.activity.shapeLabel.setTextColor(Color.WHITE);
        this.activity.makeupLabel.setTextColor(Color.WHITE);
        // Front and rear cameras keep separate keys. The change flag goes to the application
        // context's preferences and the size string to the activity's, so choosing HD on one
        // facing leaves the other facing's stored size as it was.
        if (this.activity.glRender.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("front_camera_video_size", "video_size_hd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("rear_camera_video_size", "video_size_hd").apply();
        }
        this.activity.indicatorClickPending = false;
        MainCamActivity.prepareCameraStart(this.activity);
    }
}
