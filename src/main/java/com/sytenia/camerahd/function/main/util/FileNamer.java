package com.sytenia.camerahd.function.main.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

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
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
