/*
 * Measures FixedAspectRatioFrameLayout under AT_MOST limits and checks that it keeps a 3:4
 * width-to-height shape that fits inside both limits.
 */
package com.sytenia.camerahd.function.main.debug.testfacedetect;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FixedAspectRatioFrameLayoutTest {

    /**
     * Each call builds a new layout, so no measurement carries over between cases.
     */
    private static int[] measure(int width, int height) {
        FixedAspectRatioFrameLayout layout = new FixedAspectRatioFrameLayout(RuntimeEnvironment.getApplication());
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        return new int[]{layout.getMeasuredWidth(), layout.getMeasuredHeight()};
    }

    @Test
    public void keepsThreeByFourInsideTheSpaceGiven() {
        // With 720 width the height needs 960, which fits under 1280, so the width is kept. Under
        // an 800 limit the height decides and the width becomes 800 * 3 / 4 = 600.
        int[] wide = measure(720, 1280);
        assertEquals(720, wide[0]);
        assertEquals(960, wide[1]);
        int[] short_ = measure(720, 800);
        assertEquals(600, short_[0]);
        assertEquals(800, short_[1]);
    }
}
