package com.sytenia.camerahd.function.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytenia.camerahd.function.main.camera.PhotoCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes photos to their files and reads bitmaps from the assets.
 */
public final class ImageFileSaver {

    /**
     * Makes the parent folder of path, so a save into it can open the file.
     */
    public static void prepare(String path) {
        // A bare file name has no parent, so nothing is made.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; a failure shows up when the file is opened.
            parent.mkdirs();
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 (PNG for a .png path) into path, then tells the
     * callback, which may be null.
     */
    public static void save(Bitmap bitmap, String path, PhotoCallback callback) {
        prepare(path);
        // Only the extension picks the format; anything but png, no extension included, gives
        // JPEG.
        Bitmap.CompressFormat format = "png".equals(FileNamer.getExtension(path))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // Quality 100 only matters for JPEG; PNG is lossless and ignores it.
        if (!bitmap.compress(format, 100, encoded)) {
            if (callback != null) {
                callback.onSaved(new IOException("could not encode " + path));
            }
            return;
        }
        // The write runs on the calling thread, not a background one.
        new FileSaveTask(path, encoded.toByteArray(), callback).run();
    }

    /**
     * Decodes an asset image; null when it is missing or cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // decodeStream gives null for undecodable data, the same result as a missing asset.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
