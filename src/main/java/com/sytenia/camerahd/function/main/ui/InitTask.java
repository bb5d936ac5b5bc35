/*
 * Lowers the running thread to priority 10, Android's background level, then reloads the
 * activity's renderer through MainCamActivity.reloadRenderer.
 */
package com.sytenia.camerahd.function.main.ui;

import android.os.Process;

final class InitTask implements Runnable {
    final MainCamActivity activity;

    InitTask(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(10);
        MainCamActivity.reloadRenderer(this.activity);
    }
}
