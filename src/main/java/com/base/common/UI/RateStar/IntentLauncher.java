package com.base.common.UI.RateStar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity when some app on the device handles the intent.
 */
final class IntentLauncher {

    /**
     * Returns false when no app takes the intent.
     */
    static boolean tryStartActivity(Context context, Intent intent) {
        // startActivity throws ActivityNotFoundException when nothing resolves the intent, so
        // checking and starting happen in one step.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
