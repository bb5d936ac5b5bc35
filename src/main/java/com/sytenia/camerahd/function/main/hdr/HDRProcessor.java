package com.sytenia.camerahd.function.main.hdr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

/**
 * Merges a bracket of exposures (darkest to brightest or any order, the middle one being the base
 * exposure) into one picture: each pixel's radiance is the weighted mean of the frames' linear
 * values divided by their exposure relative to the base, with well-exposed values weighing most;
 * the radiance is then tone mapped back to 8 bits. Plain Java on the pixels, row by row.
 */
public class HDRProcessor {
    public enum TonemappingAlgorithm {
        TONEMAPALGORITHM_REINHARD
    }

    /**
     * A plain 2.2 power, not the sRGB curve. encode applies the inverse.
     */
    private static final float GAMMA = 2.2f;
    // Reinhard's key value: the log-average luminance is mapped to this middle grey.
    private static final float KEY = 0.18f;
    /**
     * Samples every 8th pixel in both directions, about 1/64 of the picture.
     */
    private static final int SAMPLE_STEP = 8;

    private final float[] linear = new float[256];
    private final float[] weight = new float[256];

    public HDRProcessor(Context context) {
        // Tables for every 8-bit value. The weight never drops below 0.01, so merge never divides
        // by zero, even when every frame is clipped.
        for (int v = 0; v < 256; v++) {
            // (v/255)^2.2, e.g. 128 gives about 0.22.
            linear[v] = (float) Math.pow(v / 255.0, GAMMA);
            // Hat weight: 1 at mid grey, near 0 at black and at clipping.
            weight[v] = Math.max(0.01f, 1f - Math.abs(v - 127.5f) / 127.5f);
        }
    }

    /**
     * Replaces the list's content with the one merged, tone-mapped picture (written into the base
     * frame when it is mutable). Needs an odd number, at least 3, of frames of one size.
     */
    public void processHDR(List<Bitmap> bitmaps, TonemappingAlgorithm algorithm) throws HDRProcessorException {
        int n = bitmaps.size();
        if (n < 3 || n % 2 == 0) {
            throw new HDRProcessorException(HDRProcessorException.INVALID_N_IMAGES);
        }
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                throw new HDRProcessorException(HDRProcessorException.UNEQUAL_SIZES);
            }
        }
        Bitmap[] frames = bitmaps.toArray(new Bitmap[n]);
        // The middle frame is the base: with 5 frames, index 2.
        int base = (n - 1) / 2;
        float[] exposure = new float[n];
        for (int i = 0; i < n; i++) {
            // The base is 1 by definition. A frame about twice as bright gives about 2.
            exposure[i] = i == base ? 1f : relativeExposure(frames[i], frames[base]);
        }

        // Pass 1: log-average and maximum of the merged luminance, for Reinhard's scaling.
        int[][] rows = new int[n][width];
        float[] rgb = new float[3];
        double logSum = 0;
        float maxLum = 0;
        // Both passes reread rows, so only one row of each frame is held at a time.
        for (int y = 0; y < height; y++) {
            readRow(frames, y, rows);
            for (int x = 0; x < width; x++) {
                float lum = merge(rows, x, exposure, rgb);
                // 1e-4 keeps the log finite on black pixels.
                logSum += Math.log(1e-4 + lum);
                maxLum = Math.max(maxLum, lum);
            }
        }
        // Maps the log-average luminance to KEY: a log-average of 0.09 gives scale 2.
        float scale = (float) (KEY / Math.exp(logSum / ((double) width * height)));
        // The brightest scaled luminance maps to 1. The floor avoids dividing by zero when the
        // merge is all black.
        float white = Math.max(maxLum * scale, 1e-4f);
        float white2 = white * white;

        // Pass 2: tone map each pixel's luminance, keep its colour ratios, encode with the gamma.
        Bitmap out = frames[base].isMutable() && frames[base].getConfig() == Bitmap.Config.ARGB_8888
                ? frames[base] : frames[base].copy(Bitmap.Config.ARGB_8888, true);
        int[] result = new int[width];
        for (int y = 0; y < height; y++) {
            readRow(frames, y, rows);
            for (int x = 0; x < width; x++) {
                float lum = merge(rows, x, exposure, rgb);
                float lm = lum * scale;
                // Extended Reinhard: Lm equal to white gives exactly 1, and anything above it
                // gives more, which encode clips.
                float ld = lm * (1f + lm / white2) / (1f + lm);
                // All channels scale by the same ratio, keeping the colour. Zero luminance stays
                // black.
                float ratio = lum > 0 ? ld / lum : 0f;
                result[x] = Color.rgb(encode(rgb[0] * ratio), encode(rgb[1] * ratio), encode(rgb[2] * ratio));
            }
            out.setPixels(result, 0, width, 0, y, width, 1);
        }
        // Every input other than the output is recycled and cannot be used afterwards.
        for (Bitmap frame : frames) {
            if (frame != out) {
                frame.recycle();
            }
        }
        bitmaps.clear();
        bitmaps.add(out);
    }

    /**
     * Exposure of frame against base: the ratio of their summed linear luminance over sampled
     * pixels that neither leaves dark or clipped; over all samples when none qualifies.
     */
    private float relativeExposure(Bitmap frame, Bitmap base) {
        double sumFrame = 0, sumBase = 0, allFrame = 0, allBase = 0;
        for (int y = 0; y < frame.getHeight(); y += SAMPLE_STEP) {
            for (int x = 0; x < frame.getWidth(); x += SAMPLE_STEP) {
                int a = luma(frame.getPixel(x, y));
                int b = luma(base.getPixel(x, y));
                allFrame += linear[a];
                allBase += linear[b];
                // Only values 21 to 234 in both frames count, so dark noise and clipping do not
                // skew the ratio.
                if (a > 20 && a < 235 && b > 20 && b < 235) {
                    sumFrame += linear[a];
                    sumBase += linear[b];
                }
            }
        }
        if (sumBase > 0 && sumFrame > 0) {
            return (float) (sumFrame / sumBase);
        }
        // Falls back to all samples, then to 1 when either frame is black at every sample.
        return allBase > 0 && allFrame > 0 ? (float) (allFrame / allBase) : 1f;
    }

    private static void readRow(Bitmap[] frames, int y, int[][] rows) {
        for (int i = 0; i < frames.length; i++) {
            frames[i].getPixels(rows[i], 0, rows[i].length, 0, y, rows[i].length, 1);
        }
    }

    /**
     * Weighted radiance of pixel x into rgb (linear, base exposure); returns its luminance. A
     * frame's weight comes from its brightest channel, so a clipped channel counts little.
     */
    private float merge(int[][] rows, int x, float[] exposure, float[] rgb) {
        float r = 0, g = 0, b = 0, sum = 0;
        for (int i = 0; i < rows.length; i++) {
            int c = rows[i][x];
            int cr = (c >> 16) & 0xff, cg = (c >> 8) & 0xff, cb = c & 0xff;
            float w = weight[Math.max(cr, Math.max(cg, cb))];
            // Dividing by the exposure brings each frame to the base exposure: a value from a
            // frame twice as bright counts half.
            float k = w / exposure[i];
            r += linear[cr] * k;
            g += linear[cg] * k;
            b += linear[cb] * k;
            sum += w;
        }
        rgb[0] = r / sum;
        rgb[1] = g / sum;
        rgb[2] = b / sum;
        // Rec. 709 luminance weights, applied to the linear values.
        return 0.2126f * rgb[0] + 0.7152f * rgb[1] + 0.0722f * rgb[2];
    }

    private static int luma(int color) {
        // Weights 0.299/0.587/0.114 in integers on the 8-bit gamma values, giving 0..255.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    private static int encode(float value) {
        // Clamped to [0, 1] before the inverse gamma, so overbright values become 255.
        return Math.round(255f * (float) Math.pow(Math.min(1f, Math.max(0f, value)), 1 / GAMMA));
    }
}
