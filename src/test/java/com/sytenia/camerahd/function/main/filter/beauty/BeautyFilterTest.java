/*
 * Checks the beauty filters through the GLES20 shadow. Each of the five levels uploads a smoothing
 * uniform larger than the level below, ending at exactly 1.0, along with texel sizes taken from
 * setSize. The tone filter uploads its strength field when it draws.
 */
package com.sytenia.camerahd.function.main.filter.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class BeautyFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachBeautyLevelSmoothsMoreThanTheOneBelow() {
        BeautyFilter[] levels = {new BeautyLevel1Filter(context), new BeautyLevel2Filter(context),
                new BeautyLevel3Filter(context), new BeautyLevel4Filter(context), new BeautyLevel5Filter(context)};
        // Starting from 0 also requires level 1 to smooth by a positive amount.
        float previous = 0;
        for (BeautyFilter level : levels) {
            assertTrue(level.program.fragmentSource.contains("uniform float smoothing;"));
            level.setSize(400, 800);
            level.draw(1);
            float smoothing = GlesRecorder.floats.get("smoothing");
            assertTrue(smoothing > previous);
            previous = smoothing;
        }
        assertEquals(1.0f, previous, 0);
        // The recorder keeps only the last value for each name, so these values come from level 5:
        // 1/400 = 0.0025 and 1/800 = 0.00125.
        assertEquals(1 / 400f, GlesRecorder.floats.get("texelWidth"), 0);
        assertEquals(1 / 800f, GlesRecorder.floats.get("texelHeight"), 0);
    }

    @Test
    public void theToneFilterDrawsWithTheStrengthItWasGiven() {
        ToneFilter tone = new ToneFilter(context);
        assertTrue(tone.program.fragmentSource.contains("uniform float strength;"));
        tone.strength = 0.45f;
        tone.draw(1);
        assertEquals(0.45f, GlesRecorder.floats.get("strength"), 0);
    }
}
