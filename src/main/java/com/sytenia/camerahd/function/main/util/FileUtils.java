/*
 * Static helpers that split path strings on '/', read a whole text stream, and write lines to a
 * file.
 */
package com.sytenia.camerahd.function.main.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 一些文件的操作.
 *
 */
public final class FileUtils {
    /**
     * 获取文件名称
     */
    public static String getFileName(String filePath) {
        String fileName = null;
        // Example: "a/b.png" gives "b.png", "b.png" is returned whole, and "a/" gives the empty
        // string.
        int index = filePath.lastIndexOf("/");
        if (index >= 0) {
            fileName = filePath.substring(index + 1, filePath.length());
        } else {
            fileName = filePath;
        }
        return fileName;
    }

    /**
     * 获取父路径
     */
    public static String getParentDir(String dir) {
        String retDir = dir;
        int length = dir.length();
        if (dir != null && length > 0) {
            int index = dir.lastIndexOf('/');
            // Examples: "dir" has no slash and is returned unchanged; "a/b/" ends in a slash and
            // is also returned unchanged.
            if (index == -1) {
                return retDir;
            }
            if (dir.charAt(length - 1) == '/') {
                return retDir;
            }

            // When the only slash is a leading one, it is kept, so "/a" gives "/". Otherwise the
            // text before the last slash is returned: "a/b" gives "a" and "/a/b" gives "/a".
            if (dir.indexOf('/') == index && dir.charAt(0) == '/') {
                retDir = dir.substring(0, index + 1);
            } else {
                retDir = dir.substring(0, index);
            }
        }
        return retDir;
    }

    /*
     * 读取一个流中的所有内容
     */
    public static String readAll(InputStream ins) throws IOException {
        BufferedReader bf = new BufferedReader(new InputStreamReader(ins));
        String line = "";
        StringBuilder sb = new StringBuilder();

        // readLine drops each line terminator and a "\n" is appended in its place. The result
        // therefore always ends in "\n" when there is any line, and "\r\n" becomes "\n".
        while ((line = bf.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        // Closing the reader also closes the stream that was passed in.
        bf.close();
        return sb.toString();
    }

    public static void writeLines(String folderPath, String fileName,
                                  List<String> lines) {
        BufferedOutputStream bos = null;
        try {
            File file = null;
            // A file is made only when folderPath is non-null and StreamUtils.ensureDir returns
            // true. An existing file is truncated.
            if (folderPath != null && StreamUtils.ensureDir(folderPath)) {
                file = new File(folderPath + "/" + fileName);
            }
            if (file == null) {
                throw new Exception("create file failed");
            }

            bos = new BufferedOutputStream(new FileOutputStream(file));
            for (int i = 0; i < lines.size(); i++) {
                // Bytes use the platform default charset, and each line is followed by "\n".
                bos.write(lines.get(i).getBytes());
                bos.write("\n".getBytes());
            }
        } catch (Exception e) {
        } finally {
            // Any exception ends the write without reporting it to the caller, while the stream is
            // still closed here.
            StreamUtils.closeQuietly(bos);
        }
    }
}
