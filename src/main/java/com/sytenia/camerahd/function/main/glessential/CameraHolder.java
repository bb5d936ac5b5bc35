package com.sytenia.camerahd.function.main.glessential;

/**
 * The type of MainCamActivity's cameraHolder field; the camera itself is driven by
 * camera.CameraSession.
 */
public final class CameraHolder {
}
