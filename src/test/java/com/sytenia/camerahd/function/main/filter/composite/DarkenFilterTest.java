/*
 * Checks how darken() lays out the filter's vertex buffer. It holds a full-screen quad scaled to
 * 60%, with y further divided by 1.45 when IndicatorState.mode is 2. The vertices array itself is
 * left unchanged.
 */
package com.sytenia.camerahd.function.main.filter.composite;

import static org.junit.Assert.assertArrayEquals;

import com.sytenia.camerahd.function.main.indicator.IndicatorState;

import java.nio.FloatBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DarkenFilterTest {

    /**
     * IndicatorState.mode is static, so it is reset after each test; otherwise mode 2 would carry
     * over into later tests.
     */
    @After
    public void resetMode() {
        IndicatorState.mode = 0;
    }

    /**
     * Copies every float in the buffer, starting from position 0, as x, y, z triples for the four
     * corners.
     */
    private static float[] quad(DarkenFilter filter) {
        FloatBuffer buffer = filter.vertexData.vertexBuffer;
        float[] values = new float[buffer.capacity()];
        buffer.position(0);
        buffer.get(values);
        return values;
    }

    @Test
    public void theQuadShrinksTo60PercentAndFlattensInSquareMode() {
        DarkenFilter plain = new DarkenFilter(RuntimeEnvironment.getApplication()).darken();
        assertArrayEquals(new float[]{-0.6f, 0.6f, 0, -0.6f, -0.6f, 0, 0.6f, 0.6f, 0, 0.6f, -0.6f, 0}, quad(plain), 1e-6f);

        IndicatorState.mode = 2;
        DarkenFilter square = new DarkenFilter(RuntimeEnvironment.getApplication()).darken();
        float y = 0.6f / 1.45f;
        assertArrayEquals(new float[]{-0.6f, y, 0, -0.6f, -y, 0, 0.6f, y, 0, 0.6f, -y, 0}, quad(square), 1e-6f);
        // the shared quad is left as it was
        assertArrayEquals(new float[]{-1, 1, 0, -1, -1, 0, 1, 1, 0, 1, -1, 0}, square.vertexData.vertices, 0);
    }
}
