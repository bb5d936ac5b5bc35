package com.brinelin.imageeditlibrary.editimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.common.packagecheck.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads photos at the size they are shown at and writes edited pictures.
 */
public final class BitmapSaver {

    /**
     * Decodes the photo at path at half its size, a quarter, ... as long as that stays at least
     * reqWidth x reqHeight; records its size in ImageCache. Null when it cannot be read.
     */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int fileWidth = options.outWidth;
        int fileHeight = options.outHeight;
        int sampleSize = 1;
        // Halving goes on only while both sides stay at least the size asked for. A 4000 x 3000
        // file asked for 1000 x 700 gives 2 (2000 x 1500), then 4 (1000 x 750); 8 (500 x 375) is
        // too small, so it stops at 4.
        while (fileWidth / (sampleSize * 2) >= reqWidth && fileHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            int degree = AppState.getExifRotation(path);
            boolean turned = degree == 90 || degree == 270;
            // The size comes from the file, not from the sampled bitmap. It is swapped for 90 or
            // 270 degrees, so a 4000 x 3000 file turned 90 is recorded as 3000 x 4000.
            ImageCache.record(turned ? fileHeight : fileWidth, turned ? fileWidth : fileHeight);
            // A new photo: no edit has changed its shape yet
            SizeCache.clear();
        }
        return bitmap;
    }

    public static boolean saveJpeg(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static boolean savePng(Bitmap bitmap, String path) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked. If the folders are missing, opening the stream
            // throws and false is returned.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
