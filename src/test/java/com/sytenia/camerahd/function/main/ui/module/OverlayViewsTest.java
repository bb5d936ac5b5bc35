/*
 * Renders three overlay views into bitmaps and checks single pixels. The collage mask draws white
 * dividing lines for the chosen layout and none for layout 0. The round and line views leave a
 * circle or a band clear and dim the rest. draw gives a view an exact size, lays it out and draws
 * it onto a new ARGB_8888 bitmap, so an untouched pixel reads as 0.
 */
package com.sytenia.camerahd.function.main.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A new bitmap starts all zero, so any non-zero pixel was drawn by the view.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void collageMaskDrawsTheLinesBetweenTheCellsOfTheChosenLayout() {
        CollageMaskView view = new CollageMaskView(context);
        view.setCollageFlag(4);
        Bitmap bitmap = draw(view, 300, 400);
        // three columns: lines at x 100 and 200, no row line
        assertEquals(Color.WHITE, bitmap.getPixel(100, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(200, 350));
        // The middle of the centre column is untouched.
        assertEquals(0, bitmap.getPixel(150, 200));
        view.setCollageFlag(0);
        // Flag 0 draws nothing where the first line was.
        assertEquals(0, draw(view, 300, 400).getPixel(100, 50));
    }

    @Test
    public void roundViewDimsOutsideTheCircleOnly() {
        RoundView view = new RoundView(context, 400, 400);
        // Centre (200, 200) with radius 100; the point (20, 380) is about 255 px from the centre,
        // well outside the circle.
        view.setCircle(200, 200, 100);
        Bitmap bitmap = draw(view, 400, 400);
        assertEquals(0, bitmap.getPixel(200, 200));
        assertNotEquals(0, bitmap.getPixel(20, 380));
    }

    @Test
    public void lineViewDimsAboveAndBelowTheBandOnly() {
        LineView view = new LineView(context, 400, 800);
        // The points 300 px above and below y 400 are expected dimmed, while y 400 itself stays
        // clear.
        view.setLine(400, 200);
        Bitmap bitmap = draw(view, 400, 800);
        assertEquals(0, bitmap.getPixel(200, 400));
        assertNotEquals(0, bitmap.getPixel(200, 100));
        assertNotEquals(0, bitmap.getPixel(200, 700));
    }
}
