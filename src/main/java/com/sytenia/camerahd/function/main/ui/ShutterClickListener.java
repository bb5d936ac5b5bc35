/*
 * Handles a shutter tap by clearing any toast and countdown text and logging a selfie or plain
 * shutter analytics event. It then starts recording through the activity, unless ClickGuard flags
 * the tap as a fast repeat on the shutter id.
 */
package com.sytenia.camerahd.function.main.ui;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.ui.module.TakePhotoButton;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

final class ShutterClickListener implements TakePhotoButton.ShutterListener {
    final MainCamActivity activity;

    ShutterClickListener(MainCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutterClick() {
        this.activity.cancelToast();
        this.activity.hideCountdownText();
        // The analytics event is logged only when videoMode is false. A null glRender falls back to
        // the plain shutter event.
        if (!this.activity.videoMode) {
            if (this.activity.glRender != null) {
                if (this.activity.glRender.frontCamera) {
                    MobclickAgent.onEvent(this.activity, "main_click_selfieshutter");
                } else {
                    MobclickAgent.onEvent(this.activity, "main_click_shutter");
                }
            } else {
                MobclickAgent.onEvent(this.activity, "main_click_shutter");
            }
        }
        // The guard runs after the analytics call, so taps that ClickGuard rejects are still
        // logged.
        if (!ClickGuard.isFastClick(R.id.tpb)) {
            this.activity.startRecording();
        }
    }
}
