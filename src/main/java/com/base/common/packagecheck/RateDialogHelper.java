package com.base.common.packagecheck;

import android.content.Context;

import com.base.common.UI.RateStar.RateStarDialog;

/**
 * Asks the user for a rating.
 */
public final class RateDialogHelper {

    /**
     * Effect clicks counted between two rating prompts.
     */
    public static int clickCount;

    public static void show(Context context) {
        // clickCount is left as it is; this call only opens the dialog.
        RateStarDialog.show2(context);
    }
}
