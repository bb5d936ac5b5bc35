package com.sytenia.camerahd.function.main.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍摄文件的保存.
 *
 */
public class FileNamer {

    /**
     * Told the result of a job that ends in a path (a saved file), or null when it failed.
     */
    public interface StringResultCallback {
        void onResult(String result);
    }

    /**
     * 保留录好的视频: 写入媒体库并扫描, 相册里就能看到.
     */
    public static void saveVideo(Context context, String filePath) {
        // Capacity 2 matches the two columns put below.
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        // The row is inserted first, then the scan reads the file at that path.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    private static String lastFileName;
    private static String lastStamp;
    private static int sameStampCount;

    /**
     * 新照片的文件名 IMG_yyyyMMdd_HHmmss.jpg (同一秒内的下一张加 _1, _2, ...), 记为最近的文件名.
     */
    public static synchronized String createName() {
        String stamp = timestamp();
        // A new second restarts the count at 0; a repeat in the same second adds one, e.g. the
        // third shot in one second gets IMG_20240101_120000_2.jpg.
        sameStampCount = stamp.equals(lastStamp) ? sameStampCount + 1 : 0;
        lastStamp = stamp;
        // The first file of each second keeps a plain name; only later ones get the suffix.
        lastFileName = "IMG_" + stamp + (sameStampCount > 0 ? "_" + sameStampCount : "") + ".jpg";
        return lastFileName;
    }

    /**
     * createName 最近给出的文件名; 之前没有则为 null.
     */
    public static synchronized String getLastFileName() {
        return lastFileName;
    }

    /**
     * 新视频的文件名, 带前导分隔符 (/VID_yyyyMMdd_HHmmss.mp4), 直接接在目录路径之后.
     */
    public static String createFileName() {
        return File.separator + "VID_" + timestamp() + ".mp4";
    }

    /**
     * 路径的图片类型 (小写扩展名, jpg 记作 jpeg, 作 MIME 子类型); 没有扩展名则为空串.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Locale.US keeps lowercasing independent of the device language; a name ending in a dot
        // gives the empty string.
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        return extension.equals("jpg") ? "jpeg" : extension;
    }

    private static String timestamp() {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe and
        // createFileName is not synchronized.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
