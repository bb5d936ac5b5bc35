package com.base.common.packagecheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import com.base.common.AppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the app's screens.
 */
public final class AppState {

    /**
     * Read by the share page of the "com.camera.x" build to pick its home icon.
     */
    public static boolean isCameraApp;

    /**
     * The apps found by the last loadShareApps call.
     */
    public static List<AppInfo> appList;

    /**
     * Lists the installed apps that take an image sent with ACTION_SEND.
     */
    public static List<AppInfo> loadShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<AppInfo> apps = new ArrayList<>();
        // Flag 0 returns every matching activity, so an app with two share targets appears twice.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            apps.add(new AppInfo(info.activityInfo.packageName));
        }
        return apps;
    }

    /**
     * The photo editor was opened on one image (not a batch); reset when the editor closes.
     */
    public static boolean singleImageEdit;

    /**
     * Nothing committed in the editor yet, so leaving it needs no confirmation.
     */
    public static boolean exitWithoutConfirm;

    /**
     * The editor saved its picture and opened the share page.
     */
    public static boolean editSaved;

    /**
     * Saved media go to DCIM/Camera rather than the app's own DCIM folder: from Android 10 on,
     * scoped storage lets an app write only the shared media folders by path.
     */
    public static boolean usesDefaultFolder() {
        // Q is Android 10, API level 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The clockwise rotation in degrees that the photo's EXIF orientation asks for; 0 when it has
     * none or cannot be read.
     */
    public static int getExifRotation(String path) {
        try {
            // A missing tag defaults to ORIENTATION_NORMAL, which gives 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations (flip, transpose, transverse) also give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degree; the same bitmap when degree is 0.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the turned pixels, and a 90 or 270 turn swaps width and height. The
        // original bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
