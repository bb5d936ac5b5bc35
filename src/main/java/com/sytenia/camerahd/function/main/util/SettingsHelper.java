/*
 * Resolves the save folder as DCIM/Camera under public external storage and creates output files
 * in it. It also finds the newest photo or video in that folder through the MediaStore, and reads
 * the purchase flags from default shared preferences. findLatest keeps its hit in cachedEntry, so
 * later calls for the same media kind skip the query until a caller sets the field back to null.
 */
package com.sytenia.camerahd.function.main.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照设置: 保存目录, 输出文件, 最新的照片/视频与购买状态.
 *
 */
public class SettingsHelper {
    private final Context context;
    /**
     * A request for the other media kind queries again and replaces this only when that query
     * finds a row.
     */
    public MediaEntry cachedEntry;

    /**
     * 媒体库中的一条照片或视频.
     */
    public static class MediaEntry {
        public final long id;
        public final long dateTaken;
        public final boolean isVideo;
        public final int orientation;

        MediaEntry(long id, long dateTaken, boolean isVideo, int orientation) {
            this.id = id;
            this.dateTaken = dateTaken;
            this.isVideo = isVideo;
            this.orientation = orientation;
        }
    }

    public SettingsHelper(Context context) {
        this.context = context;
    }

    /**
     * 保存目录: DCIM/Camera
     */
    public String getSaveFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
    }

    public static File getStorageDir(String folder) {
        return new File(folder);
    }

    /**
     * 在保存目录中创建输出文件, 目录不存在时先创建.
     */
    public File createFile(String name) throws IOException {
        File dir = getStorageDir(getSaveFolder());
        dir.mkdirs();
        File file = new File(dir, name);
        // createNewFile returns false when the file already exists; the result is ignored, so an
        // existing file is returned as it is.
        file.createNewFile();
        return file;
    }

    /**
     * 保存目录中已保存的文件.
     */
    public File getSavedFile(String name) {
        return new File(getStorageDir(getSaveFolder()), name);
    }

    /**
     * 保存目录中最新的照片或视频; 结果留在 cachedEntry 中, 直到调用者清空.
     */
    public MediaEntry findLatest(boolean video) {
        if (cachedEntry != null && cachedEntry.isVideo == video) {
            return cachedEntry;
        }
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Video rows have no orientation column before API 29, so videos count as unrotated.
        String[] projection = video ? new String[]{"_id", "datetaken"} : new String[]{"_id", "datetaken", "orientation"};
        // Rows are limited to buckets named like the save folder's last segment (Camera) and
        // sorted by datetaken newest first, so the first row is the latest.
        Cursor cursor = context.getContentResolver().query(uri, projection, "bucket_display_name = ?",
                new String[]{getStorageDir(getSaveFolder()).getName()}, "datetaken DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // Columns are read by projection index: 0 is _id, 1 is datetaken, and 2 is
                // orientation, which only photos have.
                cachedEntry = new MediaEntry(cursor.getLong(0), cursor.getLong(1), video, video ? 0 : cursor.getInt(2));
                return cachedEntry;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * 已购买去广告或订阅.
     */
    public static boolean isPrimeUser(Context context) {
        // Either flag is enough; each defaults to false when it was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
    }
}
