/*
 * Holds a shared Context slot that AudioFocusManager creates and fills on first use.
 */
package com.sytenia.camerahd.function.main.audiofocus;

import android.content.Context;

/**
 * 获取applicationcontext的单例.
 *
 */
public final class AudioContextHolder {

    public static AudioContextHolder instance;
    public Context context;
}
