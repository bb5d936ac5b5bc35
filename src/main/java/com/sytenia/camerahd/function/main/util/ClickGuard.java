package com.sytenia.camerahd.function.main.util;

import android.os.SystemClock;

/**
 * The fast-click guard: a second tap of the same key within 500 ms is dropped.
 */
public final class ClickGuard {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;
    // No tap yet: matches no key, null included
    private static Object lastClickKey = new Object();

    /**
     * Whether this tap of key comes within 500 ms of the last one of the same key; a tap that is
     * let through starts a new window.
     */
    public static synchronized boolean isFastClick(Object key) {
        // elapsedRealtime ignores wall-clock changes, so setting the clock back cannot block taps.
        long now = SystemClock.elapsedRealtime();
        boolean sameKey = key == null ? lastClickKey == null : key.equals(lastClickKey);
        // A dropped tap does not move the window, so held-down rapid taps pass once per 500 ms; a
        // tap of another key takes the window over.
        if (sameKey && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastClickKey = key;
        return false;
    }
}
