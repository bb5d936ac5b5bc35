/*
 * Click handler that wakes the camera from its sleep state. It restarts the preview whenever a
 * session exists. Unless the tap is a rapid repeat, it also hides the sleep label, removes pending
 * message 273 from the hide handler, stores the current time as lastActivityTime and logs an
 * event.
 */
package com.sytenia.camerahd.function.main.ui;

import android.view.View;

import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class WakeupClickListener implements View.OnClickListener {
    final MainCamActivity activity;

    WakeupClickListener(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The preview restart comes before the fast-click check, so it runs on every tap,
        // including ones that are otherwise ignored.
        if (this.activity.glController != null) {
            CameraSession cameraSession = this.activity.glController.cameraSession;
            if (cameraSession != null) {
                cameraSession.startPreview();
            }
        }
        if (ClickGuard.isFastClick(this.activity.lastMode)) {
            return;
        }
        this.activity.sleepModeLabel.setVisibility(View.GONE);
        this.activity.hideMessageHandler.removeMessages(273);
        MainCamActivity mainCamActivity = this.activity;
        mainCamActivity.lastActivityTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this.activity, "main_click_wakeup");
    }
}
