package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenUtilsTest {

    @Test
    public void labelsCameraValuesAndFormatsTheZoom() {
        // Hyphens become spaces and each word is capitalised.
        assertEquals("Warm Fluorescent", LabelUtil.getLabel("warm-fluorescent"));
        assertEquals("Auto", LabelUtil.getLabel("auto"));
        // The zoom is shown with one decimal. 1.25 rounds up to 1.3.
        assertEquals("1.3", CamUtil.formatZoom(1.25f));
        assertEquals("2.0", CamUtil.formatZoom(2f));
    }

    @Test
    public void blocksTheGuardedControlsOnlyUnderAnotherPackage() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(LabelUtil.isBlocked(app));
        // Only the package name differs from the app's own context.
        assertTrue(LabelUtil.isBlocked(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.copy.camera";
            }
        }));
    }

    @Test
    public void blurSpreadsAPixelOverItsNeighbourhood() {
        Bitmap source = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        source.setPixel(2, 2, Color.rgb(90, 180, 27));
        Bitmap blurred = BlurUtil.blur(source, 1);
        // Each pixel of the 3 x 3 square around the bright one gets a ninth of it.
        assertEquals(Color.rgb(10, 20, 3), blurred.getPixel(1, 1));
        assertEquals(Color.rgb(10, 20, 3), blurred.getPixel(2, 2));
        // (0, 0) is two pixels from the bright one, outside radius 1, so it stays black.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        // blur leaves the source bitmap as it was.
        assertEquals(Color.rgb(90, 180, 27), source.getPixel(2, 2));
    }
}
