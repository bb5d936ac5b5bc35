/*
 * Builds three synthetic exposures of one striped scene and runs them through
 * HDRProcessor.processHDR. It checks that the merged picture shows stripe contrast where single
 * exposures had lost it, and that bad input lists are refused with the matching error code.
 * exposure renders the scene at a gain, gap measures the grey-level step between neighbouring
 * stripes, and assertRefused expects the exception and compares its code.
 */
package com.sytenia.camerahd.function.main.hdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode gives the bitmaps real pixel storage, so setPixel, getPixel and the
 * processor see actual values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDRProcessorTest {
    // Scene radiance: a dark, a mid and a bright third, each of two alternating stripes.
    private static final float[][] SCENE = {{0.003f, 0.009f}, {0.1f, 0.2f}, {1.2f, 2.4f}};

    private static Bitmap exposure(float gain, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            // Column x picks its third as x * 3 / width and its stripe as (x / 2) % 2, so stripes
            // are two pixels wide and alternate.
            float radiance = SCENE[x * 3 / width][(x / 2) % 2];
            // Radiance times gain is clipped at 1, gamma-encoded with exponent 1 / 2.2 and scaled
            // to 0..255; at gain 1 the bright stripe 1.2 clips to 1 and so to 255.
            int v = Math.round(255 * (float) Math.pow(Math.min(1f, radiance * gain), 1 / 2.2));
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        return bitmap;
    }

    // Difference between the two stripes of a third, in grey levels.
    private static int gap(Bitmap bitmap, int third) {
        // x is the first column of the third (0, 20 or 40 at width 60) and is even, so x and x + 2
        // fall in opposite stripes.
        int x = third * bitmap.getWidth() / 3;
        return Math.abs(Color.green(bitmap.getPixel(x + 2, 1)) - Color.green(bitmap.getPixel(x, 1)));
    }

    private static HDRProcessor processor() {
        return new HDRProcessor(RuntimeEnvironment.getApplication());
    }

    @Test
    public void threeExposuresMergeIntoOneKeepingDetailInTheDarkAndTheBright() throws Exception {
        // Gains 0.25, 1 and 4 put the exposures two stops apart.
        Bitmap under = exposure(0.25f, 60), normal = exposure(1f, 60), over = exposure(4f, 60);
        // In the bright third both stripes clip to 255 at gains 1 and 4, so their difference is
        // lost.
        assertEquals(0, gap(normal, 2));
        assertEquals(0, gap(over, 2));
        // The under exposure renders the dark stripes 0.003 and 0.009 as 10 and 16, a gap of only
        // 6.
        assertTrue(gap(under, 0) < 8);
        List<Bitmap> list = new ArrayList<>(Arrays.asList(under, normal, over));

        // processHDR works on the list in place: afterwards it holds the single merged bitmap
        // instead of the three inputs.
        processor().processHDR(list, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);

        assertEquals(1, list.size());
        Bitmap result = list.get(0);
        assertEquals(60, result.getWidth());
        // At least 8 levels between dark stripes and 20 between bright ones, above the 6 of the
        // under exposure and the 0 of the clipped ones.
        assertTrue("dark " + gap(result, 0), gap(result, 0) >= 8);
        assertTrue("bright " + gap(result, 2), gap(result, 2) >= 20);
        // Columns 0, 20 and 40 sample the dark, mid and bright thirds, so overall brightness must
        // still rise across the scene.
        assertTrue(Color.green(result.getPixel(0, 1)) < Color.green(result.getPixel(20, 1)));
        assertTrue(Color.green(result.getPixel(20, 1)) < Color.green(result.getPixel(40, 1)));
    }

    @Test
    public void aBadListIsRefusedWithItsCode() {
        // Two bitmaps fail the image-count check; three with one at width 30 fail the size check.
        List<Bitmap> two = new ArrayList<>(Arrays.asList(exposure(1f, 60), exposure(4f, 60)));
        assertRefused(two, HDRProcessorException.INVALID_N_IMAGES);
        List<Bitmap> sizes = new ArrayList<>(Arrays.asList(exposure(0.25f, 60), exposure(1f, 60), exposure(4f, 30)));
        assertRefused(sizes, HDRProcessorException.UNEQUAL_SIZES);
        // A refused list keeps its three bitmaps.
        assertEquals(3, sizes.size());
    }

    private static void assertRefused(List<Bitmap> list, int code) {
        try {
            processor().processHDR(list, HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
            // fail() throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail();
        } catch (HDRProcessorException e) {
            assertEquals(code, e.getCode());
        }
    }
}
