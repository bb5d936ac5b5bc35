package com.base.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A spinner that blocks the screen while work runs; it cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView, since requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // The transparent background leaves only the spinner visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back key nor an outside touch dismisses it; only dismiss() closes it.
        setCancelable(false);
    }

    /**
     * Lays the dialog over the given view, so it covers that area (and keeps its touches) while
     * it shows.
     */
    public void attachTo(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // TOP | START makes x and y offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1];
        // Call this after the anchor is laid out, because before then its size is 0.
        params.width = anchor.getWidth();
        params.height = anchor.getHeight();
        getWindow().setAttributes(params);
    }
}
