package com.sytenia.camerahd.function.main.camera;

/**
 * Told when a photo file has been written: null on success, the failure otherwise.
 */
public interface PhotoCallback {
    void onSaved(Exception e);
}
