/*
 * Checks MultiPassFilter through a PassThroughFilter with added children. init initialises each
 * child, and onOutputSizeChanged passes the size down. draw renders and reports passes through the
 * Callback only after a size is set and when given a real input texture. The second test checks
 * that faces handed to setFaces reach a child's processPoints at the next draw, depending on
 * setFaces' first argument.
 */
package com.sytenia.camerahd.function.main.filter.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.sytenia.camerahd.function.main.effects.gl.coords.VertexCoordinates;
import com.sytenia.camerahd.function.main.effects.gl.filter.impl.PassThroughFilter;
import com.sytenia.camerahd.function.main.util.BufferUtil;
import com.sytenia.camerahd.function.main.util.TextureCoords;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiPassFilterTest {

    @Test
    public void everyPassIsDrawnAndReportedOnceTheChildrenAreSetUp() {
        PassThroughFilter filter = new PassThroughFilter();
        GlFilter second = new GlFilter();
        filter.addFilter(second);
        final List<Integer> passes = new ArrayList<>();
        // Only onPassCompleted is recorded; the pass indices show how many passes ran and in what
        // order.
        filter.setCallback(new MultiPassFilter.Callback() {
            @Override
            public void onTextureAvailable(int texture) {
            }

            @Override
            public void onPassCompleted(MultiPassFilter f, int passIndex) {
                passes.add(passIndex);
            }
        });
        // Full-screen vertex coordinates and normal texture coordinates, passed unchanged to every
        // draw.
        FloatBuffer vertices = BufferUtil.createFloatBuffer(VertexCoordinates.VERTICES);
        FloatBuffer texCoords = BufferUtil.createFloatBuffer(TextureCoords.NORMAL_COORDS);

        filter.init();
        assertTrue(second.initialized);
        // without a size there are no framebuffers, so nothing is drawn
        filter.draw(5, -1, vertices, texCoords);
        assertEquals(0, passes.size());

        filter.onOutputSizeChanged(720, 1280);
        assertEquals(720, second.outputWidth);
        // With -1 as the input texture nothing is drawn, even though the size is now set.
        filter.draw(-1, -1, vertices, texCoords);
        assertEquals(0, passes.size());
        filter.draw(5, -1, vertices, texCoords);
        // With one child, a draw with a real texture reports two passes, 0 and then 1.
        assertEquals(Arrays.asList(0, 1), passes);
    }

    @Test
    public void theFacesSetForAFrameReachTheChildFiltersWhenItIsDrawn() {
        final List<PointF[][]> seen = new ArrayList<>();
        PassThroughFilter filter = new PassThroughFilter();
        // The anonymous child records what processPoints receives and returns the points
        // unchanged.
        filter.addFilter(new GlFilter() {
            @Override
            public PointF[][] processPoints(int textureId, PointF[][] points, int width, int height) {
                seen.add(points);
                assertEquals(720, width);
                return points;
            }
        });
        FloatBuffer vertices = BufferUtil.createFloatBuffer(VertexCoordinates.VERTICES);
        FloatBuffer texCoords = BufferUtil.createFloatBuffer(TextureCoords.NORMAL_COORDS);
        filter.init();
        filter.onOutputSizeChanged(720, 1280);
        PointF[][] faces = {{new PointF(10, 20)}};

        // When setFaces gets 0 as its first argument, the next draw makes no processPoints call.
        // With 1, the child receives the very same array and a width of 720.
        filter.setFaces(0, faces, 720, 1280);
        filter.draw(5, -1, vertices, texCoords);
        assertEquals(0, seen.size());

        filter.setFaces(1, faces, 720, 1280);
        filter.draw(5, -1, vertices, texCoords);
        assertEquals(1, seen.size());
        assertSame(faces, seen.get(0));
    }
}
