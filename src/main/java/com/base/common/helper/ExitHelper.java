package com.base.common.helper;

import android.app.Activity;

import com.base.common.R;

/**
 * Leaving a screen for good.
 */
public final class ExitHelper {

    /**
     * Closes the activity, sliding it out.
     */
    public static void exit(Activity activity) {
        activity.finish();
        // This comes after finish, so activity_out replaces the default exit. The 0 gives the
        // screen below no animation.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
