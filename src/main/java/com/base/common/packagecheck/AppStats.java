package com.base.common.packagecheck;

import android.util.Log;

/**
 * Debug trace: each call logs the place it was made from.
 */
public final class AppStats {
    private static final String TAG = "AppStats";

    public static void log() {
        Log.d(TAG, new Throwable().getStackTrace()[1].toString());
    }
}
