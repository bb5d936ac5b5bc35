package com.sytenia.camerahd.function.main.util;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap.
 */
public final class BlurUtil {

    /**
     * A blurred copy: each pixel becomes the mean of the (2 radius + 1) square around it, edges
     * repeated; done as a horizontal then a vertical pass.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are packed ARGB ints, row by row, w to a row.
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // The first pass runs along rows (neighbours 1 apart, rows w apart) and writes into pass.
        boxPass(pixels, pass, w, h, 1, w, radius);
        // The second pass runs along columns (neighbours w apart, columns 1 apart) and writes back
        // into pixels.
        boxPass(pass, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // Blurs each line of length n (pixels step apart; lines lineStep apart) from in to out.
    private static void boxPass(int[] in, int[] out, int n, int lines, int step, int lineStep, int radius) {
        // Window size: radius 2 averages 5 pixels; radius 0 gives 1, a plain copy.
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Indexes past either end clamp to the first or last pixel of the line, which
                    // repeats the edge.
                    int p = in[base + Math.min(n - 1, Math.max(0, i + k)) * step];
                    // The unsigned shift keeps alpha in 0 to 255, where a signed shift would turn
                    // opaque alpha negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                // Integer division truncates: with radius 1, the values 10, 10 and 11 average to
                // 10. Each mean stays within 0 to 255, so the channels do not overlap.
                out[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | b / div;
            }
        }
    }
}
