package com.sytenia.camerahd.function.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 屏幕尺寸, 刘海屏与导航栏.
 *
 */
public class ScreenUtil {

    /**
     * Whether the layout fits the controls around a notch; off unless set.
     */
    public static boolean notchFitEnabled;

    /**
     * What checkFullScreen last found, refreshed each time the camera screen gains focus.
     */
    public static boolean isFullScreen;

    /**
     * 屏幕宽度, 单位 px.
     */
    public static int getScreenWidth() {
        // Needs no context: these are the system resources' metrics, which can differ from an
        // activity window's size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度, 单位 px.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether the activity's window has a display cutout (a notch); never before Android 9.
     */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null while the decor view is not attached, which counts as no notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * Whether the device shows an on-screen navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // Reads the platform's config flag by name; id 0 means the device lacks it, counted as no
        // bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && resources.getBoolean(id);
    }

    /**
     * Whether a navigation bar takes the bottom of the activity's window: its visible frame
     * stops above the display's real bottom. The preview then ends above the bar; otherwise it
     * reaches the physical bottom.
     */
    public static boolean checkFullScreen(Activity activity) {
        Point real = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The real size includes the bars, e.g. a 2340 px tall display whose visible frame ends at
        // 2214 has a bar.
        return frame.bottom < real.y;
    }
}
