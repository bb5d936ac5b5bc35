package com.sytenia.camerahd.function.main.effects.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.sytenia.camerahd.function.main.constant.Rotation;
import com.sytenia.camerahd.function.main.effects.FaceProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds faces in the camera's NV21 preview frames with the platform's android.media.FaceDetector,
 * on a worker thread, one frame at a time (frames arriving while one is searched are dropped).
 * Each frame is turned upright as previewed (rotation, then mirror), turned further by the device
 * orientation, scaled to at most 320 pixels and converted to the RGB_565 bitmap the detector reads.
 * What the detector gives (eye mid-point and eye distance) fills, in the 106-point face layout,
 * the eye centres (74, 77 and the pupils 104, 105) and the point between the eyes (43).
 */
public class FaceProcessorImpl implements FaceProcessor {
    public static final int LEFT_EYE = 74;
    public static final int RIGHT_EYE = 77;
    public static final int LEFT_PUPIL = 104;
    public static final int RIGHT_PUPIL = 105;
    public static final int EYES_MID = 43;
    private static final int MAX_FACES = 5;
    private static final int MAX_SIDE = 320;

    private final ProcessorCallback callback;
    /**
     * Reused for every frame; findFaces fills at most MAX_FACES entries.
     */
    private final FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
    // Per face: left eye, mid-point, right eye as normalised (x, y) in the previewed frame.
    private final float[][] faces = new float[MAX_FACES][6];
    /**
     * How many rows of faces are valid; changed only while holding this object's lock.
     */
    private int faceCount;
    private volatile boolean running;
    /**
     * Set on the caller's thread and cleared on the worker, so at most one frame is searched at a
     * time.
     */
    private volatile boolean busy;
    private volatile int orientation;
    private ExecutorService worker;
    private FaceDetector detector;
    private int detectorWidth;
    private int detectorHeight;

    public FaceProcessorImpl(ProcessorCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized int detectFaces(PointF[][] facePoints, int width, int height, int orientation) {
        // Each facePoints[i] must hold at least 106 points, since index 105 is written.
        int count = Math.min(faceCount, facePoints.length);
        // One PointF is reused, because set(p) copies its values into the target point.
        PointF p = new PointF();
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 3; k++) {
                // Stored in the previewed frame already (setOrientation's turn undone).
                p.set(faces[i][2 * k] * width, faces[i][2 * k + 1] * height);
                if (k == 0) {
                    facePoints[i][LEFT_EYE].set(p);
                    facePoints[i][LEFT_PUPIL].set(p);
                } else if (k == 1) {
                    facePoints[i][EYES_MID].set(p);
                } else {
                    facePoints[i][RIGHT_EYE].set(p);
                    facePoints[i][RIGHT_PUPIL].set(p);
                }
            }
        }
        return count;
    }

    @Override
    public void processFrame(final int width, final int height, final Rotation rotation, final boolean flip, byte[] data) {
        // NV21 holds width * height luma bytes plus half as many chroma bytes: 640 x 480 needs
        // 460800.
        if (!running || busy || data == null || data.length < width * height * 3 / 2) {
            return;
        }
        busy = true;
        // The worker reads its own copy, so the caller may reuse data as soon as this returns.
        final byte[] frame = data.clone();
        synchronized (this) {
            // Created on the first frame, and again on the first frame after release.
            if (worker == null) {
                worker = Executors.newSingleThreadExecutor();
            }
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        detect(frame, width, height, 90 * rotation.ordinal(), flip);
                    } finally {
                        // Cleared in finally, so a failed frame does not block every later one.
                        busy = false;
                    }
                }
            });
        }
    }

    private void detect(byte[] nv21, int width, int height, int rotation, boolean flip) {
        // Read once, so the image is built and the points are mapped back with the same turn.
        int turn = orientation;
        // Width and height trade places when the total turn is 90 or 270 degrees.
        boolean swap = (rotation + turn) % 180 != 0;
        // The divisor that brings the longer side to at most 320: 1280 x 720 gives (1280 + 319) /
        // 320 = 4, so 320 x 180.
        int step = Math.max(1, (Math.max(width, height) + MAX_SIDE - 1) / MAX_SIDE);
        // The platform FaceDetector needs an even bitmap width, so the lowest bit is cleared.
        int w = ((swap ? height : width) / step) & ~1;
        int h = (swap ? width : height) / step;
        int[] colors = new int[w * h];
        PointF p = new PointF();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Back from the detection image to the previewed frame, then to the camera frame.
                rotate((x + 0.5f) / w, (y + 0.5f) / h, 360 - turn, p);
                rotate(flip ? 1 - p.x : p.x, p.y, 360 - rotation, p);
                // min keeps a coordinate of exactly 1.0 inside the frame.
                int sx = Math.min(width - 1, (int) (p.x * width));
                int sy = Math.min(height - 1, (int) (p.y * height));
                colors[y * w + x] = nv21ToRgb(nv21, width, height, sx, sy);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.RGB_565);
        synchronized (this) {
            // Stopped while the frame was being converted: nothing is stored and the callback is
            // not told.
            if (!running) {
                return;
            }
            // A FaceDetector is bound to one image size, so it is rebuilt only when the size
            // changes, as after a turn of the device.
            if (detector == null || detectorWidth != w || detectorHeight != h) {
                detector = new FaceDetector(w, h, MAX_FACES);
                detectorWidth = w;
                detectorHeight = h;
            }
            int count = detector.findFaces(bitmap, found);
            // Only faces at or above the confidence threshold are kept, so faceCount may be less
            // than count.
            faceCount = 0;
            PointF mid = new PointF();
            for (int i = 0; i < count; i++) {
                if (found[i].confidence() < FaceDetector.Face.CONFIDENCE_THRESHOLD) {
                    continue;
                }
                found[i].getMidPoint(mid);
                // Left eye at mid - half, right eye at mid + half, in detection image pixels, both
                // on the mid-point's row.
                float half = found[i].eyesDistance() / 2;
                float[] face = faces[faceCount++];
                for (int k = 0; k < 3; k++) {
                    // Into the previewed frame: undo the device orientation's extra turn.
                    rotate((mid.x + (k - 1) * half) / w, mid.y / h, 360 - turn, p);
                    face[2 * k] = p.x;
                    face[2 * k + 1] = p.y;
                }
            }
        }
        bitmap.recycle();
        // Called on the worker after every searched frame, even when no face was found.
        callback.onComplete();
    }

    /**
     * Where normalised point (x, y) goes when its image is turned clockwise by degrees (a multiple
     * of 90).
     */
    private static void rotate(float x, float y, int degrees, PointF out) {
        // Negative and large angles are brought into 0..359 first, so -90 acts as 270. With 90,
        // the top-left corner (0, 0) goes to (1, 0), the top-right.
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                out.set(1 - y, x);
                break;
            case 180:
                out.set(1 - x, 1 - y);
                break;
            case 270:
                out.set(y, 1 - x);
                break;
            default:
                out.set(x, y);
        }
    }

    private static int nv21ToRgb(byte[] nv21, int width, int height, int x, int y) {
        int luma = nv21[y * width + x] & 0xff;
        // NV21 stores the chroma after the luma, one V, U pair per 2 x 2 block: pixel (5, 3) of a
        // 640-wide frame uses 307200 + 640 + 4.
        int uv = width * height + (y >> 1) * width + (x & ~1);
        int v = (nv21[uv] & 0xff) - 128;
        int u = (nv21[uv + 1] & 0xff) - 128;
        // Full-range BT.601 factors; clamp keeps every channel within 0..255.
        int r = clamp(luma + (int) (1.402f * v));
        int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
        int b = clamp(luma + (int) (1.772f * u));
        // Alpha is forced to fully opaque.
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    @Override
    public synchronized void release() {
        if (worker != null) {
            // shutdownNow interrupts the worker; the next processFrame makes a new one.
            worker.shutdownNow();
            worker = null;
        }
        busy = false;
        detector = null;
        faceCount = 0;
    }

    /**
     * The device's turn (degrees clockwise) away from the preview's upright, so faces of a phone
     * held sideways are searched upright.
     */
    @Override
    public void setOrientation(int orientation) {
        // Rounds down to a quarter turn in 0..270: -90 gives 270, 450 gives 90, and 100 gives 90.
        this.orientation = (orientation / 90 % 4 + 4) % 4 * 90;
    }

    @Override
    public void startDetection() {
        // No lock is needed here, since running is volatile and read before each frame.
        running = true;
    }

    @Override
    public synchronized void stopDetection() {
        running = false;
        // Cleared at once, so detectFaces returns 0 right after stopping.
        faceCount = 0;
    }
}
