/*
 * Broadcasts a local finish_activity intent and then finishes the edit activity itself; the
 * broadcast goes out first, while the activity is still a live context.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class FinishRunnable implements Runnable {
    final EditPhotoCamActivity activity;

    FinishRunnable(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("finish_activity");
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        this.activity.finish();
    }
}
