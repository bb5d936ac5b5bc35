/*
 * Opens the settings screen after saving and resetting per-session camera state. Clicks are
 * ignored until the static cameraReady flag is set, and also within 500 ms of lastBillingTime,
 * which serves as a debounce. Before launching, it marks the activity as exiting, resets beauty
 * and rewrites several default shared preferences. If a reset is pending, it also tears down
 * timers, progress and the GL controller.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;

final class OpenSettingsClickListener implements View.OnClickListener
{
    final MainCamActivity activity;
    
    OpenSettingsClickListener(final MainCamActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        if (!MainCamActivity.cameraReady) {
            return;
        }
        // Example: a second click 300 ms after the previous one fails this check and does nothing
        // at all.
        if (System.currentTimeMillis() - this.activity.lastBillingTime > 500L) {
            this.activity.exiting = true;
            this.activity.resetBeauty();
            // Drops any stored rear camera exposure value; the night scene ISO and switch below
            // are likewise rewritten to "auto" and false.
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove("rear_camera_exposure").apply();
            // The fullscreen ratio is only remembered when the indicator index is 3.
            if (IndicatorState.getMode() == 3 && MainCamActivity.fullscreenRatio) {
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("is_ratio_fs_when_exit_app", true).apply();
            }
            // The current indicator index is saved on every pass, whatever its value.
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putInt("indicator_select_index_when_finish", IndicatorState.getMode()).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_photo_night_scene_iso_value", "auto").apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("preference_photo_night_scene", false).apply();
            // Both pending flags are cleared before the controller is released, so this cleanup
            // runs only once per request.
            if (CameraApplication.needResetModes || CameraApplication.needResetViews) {
                CameraApplication.needResetModes = false;
                CameraApplication.needResetViews = false;
                this.activity.cancelTimers();
                this.activity.resetProgress();
                this.activity.showMoreButton();
                // glController may be null here; release is attempted only when it exists, and
                // showMoreButton is then called a second time.
                if (this.activity.glController != null) {
                    this.activity.glController.release();
                    this.activity.showMoreButton();
                }
            }
            try {
                final Intent intent = new Intent(this.activity, SettingsCamActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts settings only if the intent resolves; any failure while starting is
                // swallowed.
                if (this.activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(R.anim.activity_homepage_in, 0);
                }
            }
            catch (Exception ex) {}
            // The timestamp is set even if the activity did not start, so the 500 ms guard still
            // applies.
            this.activity.lastBillingTime = System.currentTimeMillis();
        }
    }
}
