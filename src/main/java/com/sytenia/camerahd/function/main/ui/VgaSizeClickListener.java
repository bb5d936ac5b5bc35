/*
 * Click handler that switches video recording to VGA. It hides the indicator row and sets the VGA
 * shutter icon. The VGA item (makeupIconView and makeupLabel) gets its selected icon and yellow
 * label, and the others get plain icons and white labels. It then saves the size under the keys
 * for the current facing and restarts camera setup.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;

final class VgaSizeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    VgaSizeClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.indicatorRow.setVisibility(View.GONE);
        this.activity.shutterButton.setImageResource(R.drawable.ic_video_vga);
        this.activity.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
        this.activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.makeupIconView.setImageResource(R.drawable.ic_video_item_vga_sel);
        this.activity.faceLabel.setTextColor(Color.WHITE);
        this.activity.fhdLabel.setTextColor(Color.WHITE);
        this.activity.eyeLabel.setTextColor(Color.WHITE);
        this.activity.shapeLabel.setTextColor(Color.WHITE);
        this.activity.makeupLabel.setTextColor(Color.YELLOW);
        // The front or rear key pair is chosen by glRender.frontCamera. The flag is written to the
        // application context's preferences and the size string to the activity's.
        if (this.activity.glRender.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("front_camera_video_size", "video_size_vga").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("rear_camera_video_size", "video_size_vga").apply();
        }
        // Clearing the pending flag comes before prepareCameraStart, and apply has already put the
        // new size in memory by the time setup runs.
        this.activity.indicatorClickPending = false;
        MainCamActivity.prepareCameraStart(this.activity);
    }
}
