package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.sytenia.camerahd.function.main.ui.module.LineView;
import com.sytenia.camerahd.function.main.ui.module.RoundView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResizeCallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static MotionEvent touch(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void aTouchNearACornerOfTheCirclesSquareSaysWhichCorner() {
        PreviewResizeCallback callback = new PreviewResizeCallback(context);
        callback.center.set(200, 300);
        callback.radius = 100;
        // The circle's square runs from (100, 200) to (300, 400). The corners are 1 top left, 2
        // top right, 3 bottom left and 4 bottom right. A touch a few pixels off still counts, and
        // the centre hits none.
        assertEquals(1, callback.hitCorner(touch(102, 198)));
        assertEquals(2, callback.hitCorner(touch(300, 200)));
        assertEquals(3, callback.hitCorner(touch(100, 400)));
        assertEquals(4, callback.hitCorner(touch(298, 405)));
        assertEquals(0, callback.hitCorner(touch(200, 300)));
    }

    @Test
    public void aTouchNearALineOfTheBandSaysWhichLine() {
        LayoutResizeCallback callback = new LayoutResizeCallback(context);
        callback.center.set(200, 500);
        callback.lineGap = 200;
        // Centre y 500 and gap 200 put the lines at y 400 and 600. Edge 1 is the upper line and
        // edge 2 the lower one.
        assertEquals(1, callback.hitEdge(touch(10, 402)));
        assertEquals(2, callback.hitEdge(touch(10, 598)));
        assertEquals(0, callback.hitEdge(touch(10, 500)));
    }

    @Test
    public void theCircleFadesOutAfterItIsShownUnlessAFingerIsMovingIt() {
        PreviewResizeCallback callback = new PreviewResizeCallback(context);
        callback.roundView = new RoundView(context, 400, 400);
        callback.photoAlphaInAnim = new AlphaAnimation(0, 1);
        callback.photoAlphaOutAnim = new AlphaAnimation(1, 0);
        callback.setupAnimation(callback.photoAlphaInAnim);
        callback.setupAnimation(callback.photoAlphaOutAnim);

        // Played with 2, the fade-in's end leaves it in place. Played with 1, its end starts the
        // fade-out, and the fade-out's end hides the circle.
        callback.playAnimation(callback.roundView, callback.photoAlphaInAnim, 2);
        callback.onAnimationEnd(callback.photoAlphaInAnim);
        assertEquals(callback.photoAlphaInAnim, callback.roundView.getAnimation());

        callback.playAnimation(callback.roundView, callback.photoAlphaInAnim, 1);
        assertEquals(View.VISIBLE, callback.roundView.getVisibility());
        callback.onAnimationEnd(callback.photoAlphaInAnim);
        assertEquals(callback.photoAlphaOutAnim, callback.roundView.getAnimation());
        callback.onAnimationEnd(callback.photoAlphaOutAnim);
        assertEquals(View.GONE, callback.roundView.getVisibility());
    }

    @Test
    public void aNewPreviewSizeRecentresTheBandAndKeepsItsGapInBounds() {
        LayoutResizeCallback callback = new LayoutResizeCallback(context);
        callback.lineView = new LineView(context, 400, 800);
        // A gap of 900 does not fit the new preview. The band recentres at (500, 800) and the gap
        // is cut to 600.
        callback.lineGap = 900;
        callback.onLayoutResize(1000, 1600);
        assertEquals(500, callback.center.x, 0);
        assertEquals(800, callback.center.y, 0);
        assertEquals(600, callback.lineGap, 0);
    }
}
