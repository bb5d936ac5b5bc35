/*
 * Each detector instance keeps the faces found by its latest fft_detect, and fft_get_face hands
 * them out by index. fft_detect must therefore come first, since fft_get_face reads the list it
 * filled. The bitmap is searched for dark regions, which are sorted by x and taken two at a time.
 */
package com.sytenia.camerahd.function.main.effects.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-scope stand-in for the native face finder behind android.media.FaceDetector (its
 * fft_* methods do nothing under Robolectric). It finds "eyes", dark blobs, in the bitmap and
 * reports each pair side by side as a face: mid-point between them, eye distance, confidence 0.6.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    /**
     * Each entry is {mid x, mid y, eye distance}, and the list is cleared at the start of every
     * fft_detect.
     */
    private final List<float[]> faces = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
        // Robolectric runs this in place of FaceDetector's static initializer, so the class's own
        // static setup is skipped while its initialized flag still reads true.
        ReflectionHelpers.setStaticField(FaceDetector.class, "sInitialized", true);
    }

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        faces.clear();
        List<float[]> blobs = darkBlobs(bitmap);
        // Blobs are paired strictly in x order: 0 with 1, 2 with 3, and so on. A last unpaired
        // blob is dropped, and a pair that fails the level test is not retried with other
        // partners. Blobs centred at (140, 100) and (180, 100) give a dist of 40 and a dy of 0,
        // which is under 10, so they make a face at (160, 100) with eye distance 40.
        for (int i = 0; i + 1 < blobs.size(); i += 2) {
            float[] a = blobs.get(i), b = blobs.get(i + 1);
            float dist = Math.abs(b[0] - a[0]);
            if (Math.abs(b[1] - a[1]) < dist / 4) {
                faces.add(new float[]{(a[0] + b[0]) / 2, (a[1] + b[1]) / 2, dist});
            }
        }
        return faces.size();
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        // The Face fields are written by reflection, with the same confidence for every face.
        ReflectionHelpers.setField(face, "mConfidence", 0.6f);
        ReflectionHelpers.setField(face, "mMidPointX", faces.get(i)[0]);
        ReflectionHelpers.setField(face, "mMidPointY", faces.get(i)[1]);
        ReflectionHelpers.setField(face, "mEyesDist", faces.get(i)[2]);
    }

    // Centroids (x, y) of 4-connected regions darker than 60, left to right.
    private static List<float[]> darkBlobs(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        boolean[] seen = new boolean[w * h];
        List<float[]> blobs = new ArrayList<>();
        // Each pixel is marked seen when it is pushed, so it is pushed at most once and the stack
        // of w * h slots cannot overflow.
        int[] stack = new int[w * h];
        for (int start = 0; start < w * h; start++) {
            if (seen[start] || !dark(bitmap, start % w, start / w)) {
                continue;
            }
            int top = 0, n = 0;
            float sx = 0, sy = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int at = stack[--top], x = at % w, y = at / w;
                sx += x;
                sy += y;
                n++;
                // These are the four-connected neighbours (left, right, up, down); -1 marks a
                // neighbour beyond the edge.
                int[] next = {x > 0 ? at - 1 : -1, x < w - 1 ? at + 1 : -1, y > 0 ? at - w : -1, y < h - 1 ? at + w : -1};
                for (int k : next) {
                    if (k >= 0 && !seen[k] && dark(bitmap, k % w, k / w)) {
                        seen[k] = true;
                        stack[top++] = k;
                    }
                }
            }
            // The centroid is the mean of the region's pixel coordinates; n is at least 1 because
            // the start pixel is counted.
            blobs.add(new float[]{sx / n, sy / n});
        }
        Collections.sort(blobs, new Comparator<float[]>() {
            @Override
            public int compare(float[] a, float[] b) {
                return Float.compare(a[0], b[0]);
            }
        });
        return blobs;
    }

    private static boolean dark(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Darkness is the plain integer average of red, green and blue; alpha is ignored.
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 60;
    }
}
