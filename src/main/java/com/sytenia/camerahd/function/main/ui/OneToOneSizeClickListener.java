/*
 * Click handler that switches video recording to the 1:1 size. It hides the indicator row, sets
 * the 1:1 shutter icon, and marks the 1:1 item (shapeIconView and shapeLabel) with its selected
 * icon and yellow text while the other items go back to plain icons and white text. The choice is
 * stored for the current facing, and the activity restarts camera setup.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;

final class OneToOneSizeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    OneToOneSizeClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.indicatorRow.setVisibility(View.GONE);
        this.activity.shutterButton.setImageResource(R.drawable.ic_video_1_1);
        this.activity.faceIconView.setImageResource(R.drawable.ic_video_item_uhd);
        this.activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1_sel);
        this.activity.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.faceLabel.setTextColor(Color.WHITE);
        this.activity.fhdLabel.setTextColor(Color.WHITE);
        this.activity.eyeLabel.setTextColor(Color.WHITE);
        this.activity.shapeLabel.setTextColor(Color.YELLOW);
        this.activity.makeupLabel.setTextColor(Color.WHITE);
        // Only the keys for the facing reported by glRender are written: a change flag in the
        // application-wide preferences and the size string in the activity's preferences.
        if (this.activity.glRender.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("front_camera_video_size", "video_size_1_1").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("rear_camera_video_size", "video_size_1_1").apply();
        }
        // The pending flag is cleared before setup restarts, and the size written with apply is
        // already readable in memory by then.
        this.activity.indicatorClickPending = false;
        MainCamActivity.prepareCameraStart(this.activity);
    }
}
