/*
 * Cycles the front camera flash through three states held in frontFlashMode: front_flash_off, then
 * front_flash_on, then front_led_on, then back to off. Each step updates the application-wide
 * frontFlashOn flag, the flashButton2 icon and the preference_front_flash preference. Fast clicks,
 * clicks before the camera is ready and clicks while pro mode is visible are all ignored.
 */
package com.sytenia.camerahd.function.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class FrontFlashClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    FrontFlashClickListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        // Unlike the rear flash button, this fast-click guard is keyed on
        // CameraApplication.clickGuardId.
        if (ClickGuard.isFastClick(CameraApplication.clickGuardId)) {
            return;
        }
        if (!MainCamActivity.cameraReady) {
            return;
        }
        if (this.activity.isProModeVisible()) {
            return;
        }
        // Closes any open panel first, but the click still goes on to change the flash.
        if (this.activity.panelOpen) {
            this.activity.restoreControls();
        }
        // A value that matches none of the three states falls through every branch and changes
        // nothing.
        if (this.activity.frontFlashMode.equals("front_flash_off")) {
            // frontFlashOn is true only in the front_flash_on state; the other two states clear
            // it.
            CameraApplication.frontFlashOn = true;
            this.activity.frontFlashMode = "front_flash_on";
            this.activity.flashButton2.setImageResource(R.drawable.ic_flash_on);
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_on").apply();
            // Only the switch to front flash on logs an analytics event.
            MobclickAgent.onEvent(this.activity, "main_click_frontflash");
        }
        else if (this.activity.frontFlashMode.equals("front_flash_on")) {
            // LED mode turns the application-wide front flash flag off and enables the LED
            // instead.
            CameraApplication.frontFlashOn = false;
            MainCamActivity.turnOnLed(this.activity);
            this.activity.frontFlashMode = "front_led_on";
            this.activity.flashButton2.setImageResource(R.drawable.ic_led_on);
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_led_on").apply();
        }
        else if (this.activity.frontFlashMode.equals("front_led_on")) {
            CameraApplication.frontFlashOn = false;
            // Leaving LED mode resets the exposure that the LED mode may have changed.
            this.activity.resetExposure();
            this.activity.frontFlashMode = "front_flash_off";
            this.activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_off").apply();
        }
    }
}
