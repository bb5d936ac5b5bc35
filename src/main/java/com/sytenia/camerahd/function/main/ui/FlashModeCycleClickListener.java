/*
 * Handles the rear flash button. It first dismisses any toast and countdown text, then drops fast
 * repeat clicks and clicks made before the camera is ready. After that it follows one of three
 * behaviours. In video mode it toggles between off and torch and saves nothing. In food mode it
 * toggles between off and torch, uses the food icons and stores the choice as a boolean. Otherwise
 * it steps through off, auto, on and torch, applies the next mode only if the controller supports
 * it, and saves the mode string that results. The activity's flashMode field and the camera
 * session are kept in step throughout.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

final class FlashModeCycleClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    FlashModeCycleClickListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // These run before the guards, so even a click that is then ignored still clears the toast
        // and the countdown text.
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        if (ClickGuard.isFastClick(this.activity.lastMode)) {
            return;
        }
        if (!MainCamActivity.cameraReady) {
            return;
        }
        // Every branch below calls cameraSession directly, so it must be non-null once cameraReady
        // is set.
        final CameraSession cameraSession = this.activity.glController.cameraSession;
        // In this state the flash only toggles between off and torch, and the choice is not saved.
        if (this.activity.videoMode) {
            // Any mode other than flash_off, such as flash_auto left over from photo mode,
            // switches to flash_off.
            if (this.activity.flashMode.equals("flash_off")) {
                this.activity.flashMode = "flash_torch";
                cameraSession.setFlashMode("flash_torch");
                this.activity.flashButton.setImageResource(R.drawable.ic_flash_on);
                return;
            }
            this.activity.flashMode = "flash_off";
            cameraSession.setFlashMode("flash_off");
            this.activity.flashButton.setImageResource(R.drawable.ic_flash_off);
        }
        else if (this.activity.foodModeOn) {
            // The editor is obtained before the branch, so both outcomes share the single apply
            // below.
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
            if (this.activity.flashMode.equals("flash_off")) {
                this.activity.flashMode = "flash_torch";
                cameraSession.setFlashMode("flash_torch");
                this.activity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
                edit.putBoolean("preference_open_torch_in_food", true);
            }
            else {
                this.activity.flashMode = "flash_off";
                cameraSession.setFlashMode("flash_off");
                this.activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                edit.putBoolean("preference_open_torch_in_food", false);
            }
            edit.apply();
        }
        else {
            // Cycle to the next flash mode, wrapping around at the end
            final ArrayList list = new ArrayList();
            list.add("flash_off");
            list.add("flash_auto");
            list.add("flash_on");
            list.add("flash_torch");
            // An unknown mode gives index -1, so it moves to the first entry, "flash_off"; the
            // last entry wraps back to the first.
            final int index = list.indexOf(this.activity.flashMode);
            String s;
            if (index == list.size() - 1) {
                s = (String)list.get(0);
            }
            else {
                // From flash_on at index 2 this picks index 3, which is flash_torch.
                s = (String)list.get(index + 1);
            }
            // The session, icon and field are updated only when the controller accepts the mode.
            if (this.activity.glController.isFlashModeSupported(s)) {
                // The event name is built from the mode, for example main_click_flash_auto.
                MobclickAgent.onEvent(this.activity, "main_click_" + s);
                cameraSession.setFlashMode(s);
                this.activity.flashButton.setImageResource((Integer)MainCamActivity.buildFlashIconMap().get(s));
                this.activity.flashMode = s;
            }
            // Saves the current mode, which is the old value if the controller refused the new
            // one.
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_flash", this.activity.flashMode).apply();
        }
    }
}
