/*
 * Two small file helpers: one makes a directory when needed, the other closes a stream and
 * swallows any error.
 */
package com.sytenia.camerahd.function.main.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 流和目录的辅助操作.
 *
 */
public final class StreamUtils {

    /**
     * 确保目录存在; 路径已是普通文件或创建失败时返回 false.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        // Checking isDirectory first returns true for an existing folder, where mkdirs alone would
        // return false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 关闭流, 忽略 null 和关闭时的异常.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
