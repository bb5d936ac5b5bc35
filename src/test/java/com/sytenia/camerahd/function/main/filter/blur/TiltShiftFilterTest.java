/*
 * Checks that the tilt-shift and radial blur filters upload their centre, their radius and the
 * uniforms derived from the picture size at draw, read back by name from the GLES20 shadow.
 */
package com.sytenia.camerahd.function.main.filter.blur;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class TiltShiftFilterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBandFollowsTheCentreHeightAndRadius() {
        TiltShiftFilter tiltShift = new TiltShiftFilter(context);
        tiltShift.setCenter(0.2f, 0.7f);
        tiltShift.radius = 0.4f;
        tiltShift.setSize(720, 1280);
        tiltShift.draw(1);
        // Only the vertical centre is asserted for tilt shift; the horizontal 0.2 is not checked.
        // The texel height is 1/1280, from the 1280-pixel height.
        assertEquals(0.7f, GlesRecorder.floats.get("centerY"), 0);
        assertEquals(0.4f, GlesRecorder.floats.get("radius"), 0);
        assertEquals(1 / 1280f, GlesRecorder.floats.get("texelHeight"), 0);
    }

    @Test
    public void theRadialBlurCircleIsRoundOnAWidePicture() {
        RadialBlurFilter radial = new RadialBlurFilter(context);
        radial.setCenter(0.25f, 0.75f);
        radial.radius = 0.3f;
        radial.setSize(1280, 720);
        radial.draw(1);
        assertEquals(0.25f, GlesRecorder.floats.get("centerX"), 0);
        assertEquals(0.75f, GlesRecorder.floats.get("centerY"), 0);
        assertEquals(0.3f, GlesRecorder.floats.get("radius"), 0);
        // aspect is width over height, 1280/720 ≈ 1.7778, compared within 1e-6 because the
        // quotient is not exact in float.
        assertEquals(1280f / 720f, GlesRecorder.floats.get("aspect"), 1e-6);
    }
}
