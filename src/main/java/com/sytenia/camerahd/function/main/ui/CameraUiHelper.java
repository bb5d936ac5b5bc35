package com.sytenia.camerahd.function.main.ui;

/**
 * Held in a field of the camera screen; nothing creates or calls it yet.
 */
public class CameraUiHelper {
}
