/*
 * Both overloads build a short toast from text or a string resource and return it without showing
 * it.
 */
package com.base.common.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示.
 */
public final class ToastUtil {

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }
}
