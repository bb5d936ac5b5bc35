/*
 * The constructor bins each pixel and keeps a count and channel sums per bin. buildPalette splits
 * the used bins into at most 256 boxes and averages each box, and indexOf maps a colour to its
 * nearest entry. buildPalette must run before indexOf, since it fills colors and resets the cache.
 */
package com.sytenia.camerahd.function.main.gif;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 中位切分法的调色板量化: 把一帧 BGR 像素归纳为最多 256 种颜色.
 * 颜色先按每通道 5 位分到 32768 个格子里, 再反复对半切分像素最多的盒子.
 *
 */
final class ColorQuantizer {
    private static final int MAX_COLORS = 256;
    private static final int BINS = 1 << 15;

    private final int[] counts = new int[BINS];
    private final long[] sumB = new long[BINS];
    private final long[] sumG = new long[BINS];
    private final long[] sumR = new long[BINS];
    /**
     * Per bin, the palette index found for it, or -1 before its first lookup.
     */
    private final int[] nearestCache = new int[BINS];
    private int[][] colors; // 调色板, 每项 {b, g, r}

    ColorQuantizer(byte[] pixels, int len) {
        // Only whole triples count: with len 7, bytes 0 to 5 are read and byte 6 is ignored.
        for (int i = 0; i + 2 < len; i += 3) {
            int b = pixels[i] & 0xff;
            int g = pixels[i + 1] & 0xff;
            int r = pixels[i + 2] & 0xff;
            int bin = binOf(b, g, r);
            counts[bin]++;
            sumB[bin] += b;
            sumG[bin] += g;
            sumR[bin] += r;
        }
    }

    private static int binOf(int b, int g, int r) {
        // Top five bits of each channel, blue highest: b=255, g=128, r=7 gives 31<<10 | 16<<5 | 0
        // = 32256.
        return ((b >> 3) << 10) | ((g >> 3) << 5) | (r >> 3);
    }

    // 格子在某通道上的 5 位分量: 0 = b, 1 = g, 2 = r
    private static int component(int bin, int channel) {
        return (bin >> (10 - 5 * channel)) & 31;
    }

    /**
     * 生成调色板, 每项三个字节, 按 B, G, R 排列; 返回新数组, 调用者可随意修改.
     */
    byte[] buildPalette() {
        int used = 0;
        for (int count : counts) {
            if (count > 0) {
                used++;
            }
        }
        int[] bins = new int[used];
        // bins lists the used bins in ascending order; split later reorders ranges of it in place.
        for (int bin = 0, k = 0; bin < BINS; bin++) {
            if (counts[bin] > 0) {
                bins[k++] = bin;
            }
        }

        List<int[]> boxes = new ArrayList<>(); // 每个盒子是 bins 中的区间 {from, to}
        // One box covers all used bins; for an empty frame it is the range 0..0, which can never
        // be split.
        boxes.add(new int[]{0, used});
        while (boxes.size() < MAX_COLORS) {
            int[] box = null;
            long population = -1;
            for (int[] candidate : boxes) {
                long p = population(bins, candidate);
                // Only a box with two or more bins can be split; among those the most populous
                // wins, and the earlier one wins a tie.
                if (candidate[1] - candidate[0] > 1 && p > population) {
                    box = candidate;
                    population = p;
                }
            }
            if (box == null) {
                break;
            }
            // The box shrinks to the left part and the right part is appended, so boxes stay
            // disjoint ranges of bins.
            int split = split(bins, box[0], box[1], population);
            boxes.add(new int[]{split, box[1]});
            box[1] = split;
        }

        // An empty frame gives a single entry, left black because n is 0.
        colors = new int[Math.max(1, boxes.size())][3];
        byte[] palette = new byte[colors.length * 3];
        for (int i = 0; i < boxes.size(); i++) {
            int[] box = boxes.get(i);
            long n = 0, b = 0, g = 0, r = 0;
            for (int k = box[0]; k < box[1]; k++) {
                n += counts[bins[k]];
                b += sumB[bins[k]];
                g += sumG[bins[k]];
                r += sumR[bins[k]];
            }
            if (n > 0) {
                // Integer mean of the original pixels rather than of bin centres, so the entry
                // keeps full 8-bit values.
                colors[i][0] = (int) (b / n);
                colors[i][1] = (int) (g / n);
                colors[i][2] = (int) (r / n);
            }
            palette[i * 3] = (byte) colors[i][0];
            palette[i * 3 + 1] = (byte) colors[i][1];
            palette[i * 3 + 2] = (byte) colors[i][2];
        }
        Arrays.fill(nearestCache, -1);
        return palette;
    }

    private long population(int[] bins, int[] box) {
        long p = 0;
        for (int k = box[0]; k < box[1]; k++) {
            p += counts[bins[k]];
        }
        return p;
    }

    /**
     * 沿跨度最大的通道排序盒子里的格子, 返回像素数过半处的下标, 两边都至少留一个格子.
     */
    private int split(int[] bins, int from, int to, long population) {
        int channel = 0;
        int widest = -1;
        for (int c = 0; c < 3; c++) {
            int min = 31, max = 0;
            for (int k = from; k < to; k++) {
                int v = component(bins[k], c);
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            // Strict comparison: on an equal range blue is preferred, then green.
            if (max - min > widest) {
                widest = max - min;
                channel = c;
            }
        }
        long[] keys = new long[to - from];
        for (int k = from; k < to; k++) {
            // The channel value sits above the 15-bit bin, so sorting orders by that channel and
            // then by bin, and the mask below recovers the bin.
            keys[k - from] = ((long) component(bins[k], channel) << 15) | bins[k];
        }
        Arrays.sort(keys);
        for (int k = from; k < to; k++) {
            bins[k] = (int) (keys[k - from] & (BINS - 1));
        }
        long seen = 0;
        int split = from + 1;
        // Stops at to - 2, so split lies between from + 1 and to - 1. With counts 5, 1, 1, 3
        // (total 10), seen is 5 after the first bin and 5*2 >= 10, so the parts are {5} and {1, 1,
        // 3}.
        for (int k = from; k < to - 1; k++) {
            seen += counts[bins[k]];
            split = k + 1;
            if (seen * 2 >= population) {
                break;
            }
        }
        return split;
    }

    /**
     * 与 (b, g, r) 最接近的调色板项下标; 同一格子里的颜色共用第一次查到的结果.
     */
    int indexOf(int b, int g, int r) {
        int bin = binOf(b, g, r);
        if (nearestCache[bin] < 0) {
            int best = 0;
            int bestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < colors.length; i++) {
                int db = colors[i][0] - b;
                int dg = colors[i][1] - g;
                int dr = colors[i][2] - r;
                // At most 3 * 255 * 255 = 195075, so an int holds it; ties keep the lower index.
                int distance = db * db + dg * dg + dr * dr;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = i;
                }
            }
            nearestCache[bin] = best;
        }
        return nearestCache[bin];
    }
}
