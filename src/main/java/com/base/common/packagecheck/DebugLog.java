package com.base.common.packagecheck;

import android.util.Log;

/**
 * Debug trace: each call logs the place it was made from.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log() {
        // Element 0 is this method and element 1 is its caller.
        Log.d(TAG, new Throwable().getStackTrace()[1].toString());
    }
}
