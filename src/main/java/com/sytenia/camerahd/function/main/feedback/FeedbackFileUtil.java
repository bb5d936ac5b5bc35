/*
 * Helpers for the feedback history files, kept under the app's files folder in feedback/ plus the
 * product name. Failures in createFile and readFile are swallowed, not thrown.
 */
package com.sytenia.camerahd.function.main.feedback;

import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.sytenia.camerahd.function.main.util.FileUtils;
import com.sytenia.camerahd.function.main.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Files of the feedback history, kept in the app's own folder per product.
 */
public class FeedbackFileUtil {

    public static String getFeedbackPath(String productName) {
        return CameraApplication.getAppContext().getFilesDir().getPath() + "/feedback/" + productName;
    }

    public static void createFile(String path, String fileName) {
        try {
            // The file is created only when the folder exists or could be made; an IOException
            // leaves no file and is ignored.
            if (StreamUtils.ensureDir(path)) {
                new File(path, fileName).createNewFile();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Returns the file's text, or null when it cannot be read.
     */
    public static String readFile(String path, String fileName) {
        try {
            return FileUtils.readAll(new FileInputStream(new File(path, fileName)));
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeFile(String content, String path, String fileName) {
        // The whole content goes through writeLines as a single line.
        FileUtils.writeLines(path, fileName, Collections.singletonList(content));
    }
}
