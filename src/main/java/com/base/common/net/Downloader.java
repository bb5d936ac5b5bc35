package com.base.common.net;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a set of files into a folder, off the main thread, and reports when all are there.
 */
public final class Downloader {
    private static final String TAG = "Downloader";
    private static Downloader instance;

    /**
     * One client serves every download, so connections and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        void onStart();

        /**
         * All files are saved; name and flag are the ones given to download.
         */
        void onFinished(String name, String flag);
    }

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * Saves each URL under its last path segment in dir. A failed file is deleted and the set
     * reports no finish.
     */
    public void download(final List<String> urls, final String dir, final Callback callback, final String name, final String flag) {
        // Each call starts its own thread. Both callbacks run on that thread, not on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                for (String url : urls) {
                    // HttpUrl.get throws IllegalArgumentException on a malformed URL.
                    List<String> segments = HttpUrl.get(url).pathSegments();
                    // The last path segment names the file: ".../a/b.png" saves as dir/b.png. URLs
                    // that end in the same name write the same file.
                    File file = new File(dir, segments.get(segments.size() - 1));
                    try {
                        save(url, file);
                    } catch (IOException e) {
                        Log.w(TAG, "download failed: " + url, e);
                        // The partial file is deleted so it never passes as downloaded. Files
                        // saved before it stay.
                        file.delete();
                        // Returning here skips the remaining URLs and onFinished.
                        return;
                    }
                }
                callback.onFinished(name, flag);
            }
        }).start();
    }

    private void save(String url, File file) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A response outside 2xx counts as a failure, so an error page is never saved as the
            // file.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is copied in 8 KB chunks, so the file is never held in memory whole. Each
            // stream is closed even when the copy fails.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
