package com.sytenia.camerahd.function.main.camera;

/**
 * Told when a photo has been written: with null on success, else with what went wrong.
 */
public interface PhotoCallback {
    /**
     * Callers must read a null argument as success; any non-null value means the photo was not
     * written.
     */
    void onSaved(Exception e);
}
