package com.base.common.packagecheck;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.base.common.save.SizeOption;

import java.util.ArrayList;

/**
 * The three sizes the save dialog offers: the picture's own size, then 1080 and 720 wide.
 * "Middle" and "Normal" name a width only, as the saver takes their height from the picture's
 * ratio; their height repeats the number, by which a stored choice finds them again.
 */
public final class SizeOptionFactory {

    /**
     * The sizes of the photo file at path, upright (EXIF rotation applied).
     */
    public static ArrayList<SizeOption> getSizeOptions(Resources resources, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read for width and height; no pixels are decoded.
        options.inJustDecodeBounds = true;
        // An unreadable file leaves outWidth and outHeight at -1.
        BitmapFactory.decodeFile(path, options);
        int degree = AppState.getExifRotation(path);
        if (degree == 90 || degree == 270) {
            // A 90 or 270 turn shows the photo sideways, so a 4000 x 3000 file offers 3000 x 4000.
            return getSizeOptions(resources, options.outHeight, options.outWidth);
        }
        return getSizeOptions(resources, options.outWidth, options.outHeight);
    }

    public static ArrayList<SizeOption> getSizeOptions(Resources resources, int width, int height) {
        ArrayList<SizeOption> sizeOptions = new ArrayList<>();
        sizeOptions.add(new SizeOption("Original", width, height));
        sizeOptions.add(new SizeOption("Middle", 1080, 1080));
        sizeOptions.add(new SizeOption("Normal", 720, 720));
        return sizeOptions;
    }
}
