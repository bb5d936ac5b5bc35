/*
 * Handler on the main looper that starts mode switches and builds the blurred mask shown during
 * them. Message 1 clears focus, posts a layout pass to the UI thread, sets IndicatorState.pending,
 * and, when the indicator is unlocked, posts ModeSwitchSettingsRunnable on the decor view. Message
 * 2 shrinks and blurs activity.previewBitmap, then posts ModeSwitchTeardownRunnable with the
 * result to delayHandler. Other message codes are ignored.
 */
package com.sytenia.camerahd.function.main.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.util.BlurUtil;

/**
 * Handler on the main looper. Message 1 starts a mode switch, and message 2 builds the blurred
 * mask.
 */
final class ModeSwitchHandler extends Handler {
    /**
     * Activity shared by every stage runnable, which reaches it as handler.activity.
     */
    final MainCamActivity activity;

    ModeSwitchHandler(MainCamActivity activity, Looper main) {
        super(main);
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // pending is set false, then true. This cancels any queued stage task until the
                // new one is posted.
                IndicatorState.pending = false;
                this.activity.glController.uiHelper.clearFocus();
                this.activity.runOnUiThread(new ModeSwitchLayoutRunnable(this));
                IndicatorState.pending = true;
                // ModeSwitchFinishRunnable clears locked, so a message 1 that arrives while locked
                // is still set updates pending but posts no settings stage.
                if (!IndicatorState.locked) {
                    // The settings stage is posted 350 ms later, and only when the indicator is
                    // not locked.
                    this.activity.getWindow().getDecorView().postDelayed(new ModeSwitchSettingsRunnable(this), 350);
                }
                break;
            case 2:
                Matrix matrix = new Matrix();
                // Scaling to a quarter before blurring cuts the pixel count by 16: a 1000x800
                // bitmap becomes 250x200.
                matrix.postScale(0.25f, 0.25f);
                // previewBitmap must be set before message 2 is handled; the last argument false
                // turns off filtering while scaling.
                Bitmap scaledBitmap = Bitmap.createBitmap(this.activity.previewBitmap, 0, 0, this.activity.previewBitmap.getWidth(), this.activity.previewBitmap.getHeight(), matrix, false);
                ImageView imageView = (ImageView) this.activity.findViewById(R.id.iv_blur_mask);
                Bitmap bitmap = BlurUtil.blur(scaledBitmap, 20);
                Runnable task = new ModeSwitchTeardownRunnable(this, imageView, bitmap);
                // The blurred bitmap is shown through delayHandler, which runs the task.
                this.activity.delayHandler.post(task);
                break;
        }
    }
}
