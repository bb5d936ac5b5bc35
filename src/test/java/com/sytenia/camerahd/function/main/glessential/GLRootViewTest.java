/*
 * Measures GLRootView with an exact width and an unspecified height, checking the height it
 * derives from aspectRatio and the size it reports once an offset is switched on.
 */
package com.sytenia.camerahd.function.main.glessential;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLRootViewTest {

    @Test
    public void heightFollowsTheAspectRatioAndAnOffsetWidensBothSides() {
        GLRootView view = new GLRootView(RuntimeEnvironment.getApplication());
        view.aspectRatio = 1080.0 / 1920.0;
        // The height is the width divided by the ratio: 1080 / (1080 / 1920) = 1920.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(1920, view.getMeasuredHeight());

        // a 16:9 preview on a 2160-high screen: 67 px overflow on each side
        view.offset = 67;
        view.hasOffset = true;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The offset is added on both sides, 1080 + 2 × 67 = 1214, and the height follows the same
        // ratio: 1214 × 1920 / 1080 ≈ 2158.2, reported as 2158.
        assertEquals(1214, view.getMeasuredWidth());
        assertEquals(2158, view.getMeasuredHeight());
    }
}
