/*
 * Each callback branches first on videoMode, then on recordingVideo, then on the static
 * aspectRatio, and sets the matching image on the activity's take-photo button. The two methods
 * mirror each other and differ only in using the pressed drawables.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;

/**
 * Chooses the shutter icon for the pressed and released states: a record-end icon while recording,
 * a record icon when videoMode, and a photo icon otherwise.
 */
final class ShutterImageHandler implements TakePhotoButton.ShutterImageListener {
    final MainCamActivity activity;

    ShutterImageHandler(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPressed() {
        if (this.activity.videoMode) {
            if (this.activity.recordingVideo) {
                // Aspect ratios above 1.8 get the _s8 drawables: 2.0 picks
                // ic_record_end_pressed_s8, while 16:9, about 1.78, picks ic_record_end_pressed.
                // Exactly 1.8 counts as the regular size.
                if (MainCamActivity.aspectRatio > 1.8d) {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                    return;
                } else {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed);
                    return;
                }
            } else if (MainCamActivity.aspectRatio > 1.8d) {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed_s8);
                return;
            } else {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed);
                return;
            }
        }
        // Reached only when videoMode is false, since every video path returns above;
        // recordingVideo is not checked here.
        if (MainCamActivity.aspectRatio > 1.8d) {
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
        } else {
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed);
        }
    }

    @Override
    public final void onReleased() {
        // This is the same decision tree as onPressed, so a change to the icon rules or the 1.8
        // threshold must be made in both methods to keep pressed and released icons consistent.
        if (this.activity.videoMode) {
            if (this.activity.recordingVideo) {
                if (MainCamActivity.aspectRatio > 1.8d) {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                    return;
                } else {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end);
                    return;
                }
            } else if (MainCamActivity.aspectRatio > 1.8d) {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                return;
            } else {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                return;
            }
        }
        if (MainCamActivity.aspectRatio > 1.8d) {
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
        } else {
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
        }
    }
}
