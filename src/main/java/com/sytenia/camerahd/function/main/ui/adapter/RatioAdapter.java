package com.sytenia.camerahd.function.main.ui.adapter;

/**
 * Held in a field of the camera screen; nothing creates or calls it yet.
 */
public class RatioAdapter {
}
