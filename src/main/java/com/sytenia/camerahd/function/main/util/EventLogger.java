/*
 * Sends one analytics event, with a single string value, through MobclickAgent.
 */
package com.sytenia.camerahd.function.main.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics: an event with its value.
 */
public final class EventLogger {

    public static void log(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId, value);
    }
}
