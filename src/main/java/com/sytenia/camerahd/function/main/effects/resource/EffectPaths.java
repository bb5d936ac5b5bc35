/*
 * Resolves the storage folders for local effects, online effects and stickers. Each method prefers
 * the app's external files folder when external storage reports mounted. It falls back to the
 * internal files folder otherwise, or when an exception or initializer error is thrown. The result
 * is recomputed on every call, so two calls can return different roots if the storage state
 * changes between them. The three constants name a separate S10camera tree under internal storage
 * that the methods do not use.
 */
package com.sytenia.camerahd.function.main.effects.resource;

import android.os.Environment;

import com.sytenia.camerahd.function.main.ui.CameraApplication;

import java.io.File;

public final class EffectPaths {
    /**
     * These constants are built when the class initialises, that is, on the first use of
     * EffectPaths, so CameraApplication.getInstance() must already return the running application
     * by then.
     */
    public static final String LOCAL_EFFECT_DIR = CameraApplication.getInstance().getFilesDir()
            + File.separator + "S10camera" + File.separator + "LocalEffect";
    public static final String ONLINE_EFFECT_DIR = CameraApplication.getInstance().getFilesDir()
            + File.separator + "S10camera" + File.separator + "OnlineEffect";
    public static final String STICKER_DIR = CameraApplication.getInstance().getFilesDir()
            + File.separator + "S10camera" + File.separator + "Sticker";

    public static String localEffectDir() {
        try {
            String path;
            // "mounted" is the value of Environment.MEDIA_MOUNTED; when mounted, the result is the
            // external files dir plus /Xcamera/LocalEffect, otherwise the internal files dir plus
            // /Xcamera/LocalEffect.
            if (Environment.getExternalStorageState().equals("mounted")) {
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null)
                            + File.separator + "Xcamera" + File.separator + "LocalEffect";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir()
                            + File.separator + "Xcamera" + File.separator + "LocalEffect";
                }
            } else {
                path = CameraApplication.getInstance().getFilesDir()
                        + File.separator + "Xcamera" + File.separator + "LocalEffect";
            }
            return path;
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir()
                    + File.separator + "Xcamera" + File.separator + "LocalEffect";
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir()
                    + File.separator + "Xcamera" + File.separator + "LocalEffect";
        }
    }

    /**
     * Resolves the same way as localEffectDir, with OnlineEffect as the last folder;
     * EffectInstaller.extractZip unpacks into it.
     */
    public static String onlineEffectDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals("mounted")) {
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null)
                            + File.separator + "Xcamera" + File.separator + "OnlineEffect";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir()
                            + File.separator + "Xcamera" + File.separator + "OnlineEffect";
                }
            } else {
                path = CameraApplication.getInstance().getFilesDir()
                        + File.separator + "Xcamera" + File.separator + "OnlineEffect";
            }
            return path;
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir()
                    + File.separator + "Xcamera" + File.separator + "OnlineEffect";
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir()
                    + File.separator + "Xcamera" + File.separator + "OnlineEffect";
        }
    }

    /**
     * Resolves the same way again, ending in Sticker; EffectInstaller does not call it.
     */
    public static String stickerDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals("mounted")) {
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null)
                            + File.separator + "Xcamera" + File.separator + "Sticker";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir()
                            + File.separator + "Xcamera" + File.separator + "Sticker";
                }
            } else {
                path = CameraApplication.getInstance().getFilesDir()
                        + File.separator + "Xcamera" + File.separator + "Sticker";
            }
            return path;
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir()
                    + File.separator + "Xcamera" + File.separator + "Sticker";
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir()
                    + File.separator + "Xcamera" + File.separator + "Sticker";
        }
    }
}
