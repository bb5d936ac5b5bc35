/*
 * Checks that the white balance filter's fragment shader declares a temperature uniform, and that
 * each draw uploads the current value of the temperature field, read back by name from the GLES20
 * shadow.
 */
package com.sytenia.camerahd.function.main.filter.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class WhiteBalanceFilterTest {

    @Test
    public void theShaderGetsTheTemperatureSetLast() {
        WhiteBalanceFilter whiteBalance = new WhiteBalanceFilter(RuntimeEnvironment.getApplication());
        assertTrue(whiteBalance.program.fragmentSource.contains("uniform float temperature;"));
        whiteBalance.draw(1);
        // A new filter draws with temperature 0; a change to the field takes effect at the next
        // draw.
        assertEquals(0f, GlesRecorder.floats.get("temperature"), 0);
        whiteBalance.temperature = -0.5f;
        whiteBalance.draw(1);
        assertEquals(-0.5f, GlesRecorder.floats.get("temperature"), 0);
    }
}
