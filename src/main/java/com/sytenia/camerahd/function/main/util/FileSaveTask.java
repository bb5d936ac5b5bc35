/*
 * Runs as a Runnable that writes a byte array unchanged to a path and then reports to an optional
 * PhotoCallback. The callback gets null on success, or else the IOException from opening, writing
 * or closing the file.
 */
package com.sytenia.camerahd.function.main.util;

import com.sytenia.camerahd.function.main.camera.PhotoCallback;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bytes (a camera JPEG) to a file as they are, then tells the callback.
 */
public final class FileSaveTask implements Runnable {
    private final String path;
    private final byte[] data;
    private final PhotoCallback callback;

    public FileSaveTask(String path, byte[] data, PhotoCallback callback) {
        this.path = path;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        Exception failure = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
        } catch (IOException e) {
            failure = e;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A close failure replaces any earlier write failure, so the callback hears
                    // only the last error.
                    failure = e;
                }
            }
        }
        // The callback runs on whatever thread calls run, with no hand-off to another thread.
        if (callback != null) {
            callback.onSaved(failure);
        }
    }
}
