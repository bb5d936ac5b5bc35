/*
 * Has the system media scanner scan one saved file. Constructing a ScanClient connects to the
 * scanner, the connected callback requests the scan, and the completion callback disconnects.
 */
package com.brinelin.imageeditlibrary.editimage.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Media scanning of saved files.
 */
public final class MediaScanner {

    public static final class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private MediaScannerConnection scannerConnection;

        public ScanClient(Context context, String filePath) {
            this.filePath = filePath;
            this.scannerConnection = new MediaScannerConnection(context, this);
            // Connecting in the constructor means creating the client is all a caller does; the
            // remaining steps follow from the callbacks.
            this.scannerConnection.connect();
        }

        public final void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            this.scannerConnection.scanFile(this.filePath, null);
        }

        public final void onScanCompleted(String path, Uri uri) {
            // Disconnects once the single file is done, so the connection does not outlive the
            // scan.
            this.scannerConnection.disconnect();
        }
    }
}
