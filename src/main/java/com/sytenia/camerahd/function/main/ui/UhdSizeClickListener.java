/*
 * Click handler that switches video recording to UHD. It hides the indicator row, sets the UHD
 * shutter icon, and highlights the UHD item (faceIconView and faceLabel) while the other items go
 * back to plain icons and white labels. Unlike the other size handlers, it never checks the camera
 * facing: it always writes the rear keys and then restarts camera setup.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;

final class UhdSizeClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    UhdSizeClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.indicatorRow.setVisibility(View.GONE);
        this.activity.shutterButton.setImageResource(R.drawable.ic_video_uhd);
        this.activity.faceIconView.setImageResource(R.drawable.ic_video_item_uhd_sel);
        this.activity.fhdItemIcon.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.shapeIconView.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.eyeIconView.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.makeupIconView.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.faceLabel.setTextColor(Color.YELLOW);
        this.activity.fhdLabel.setTextColor(Color.WHITE);
        this.activity.eyeLabel.setTextColor(Color.WHITE);
        this.activity.shapeLabel.setTextColor(Color.WHITE);
        this.activity.makeupLabel.setTextColor(Color.WHITE);
        // The rear keys are written even when glRender.frontCamera is true, so a UHD tap always
        // changes the stored rear size.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.getAppContext()).edit().putBoolean("change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("rear_camera_video_size", "video_size_uhd").apply();
        this.activity.indicatorClickPending = false;
        MainCamActivity.prepareCameraStart(this.activity);
    }
}
