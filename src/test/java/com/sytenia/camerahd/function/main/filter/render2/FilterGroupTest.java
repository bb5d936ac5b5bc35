/*
 * Checks FilterGroup's list edits and its draw chain, using Probe filters that log their init,
 * draw and destroy calls. A replacement made after init does no GL work straight away. The next
 * draw destroys the old filter, then initialises and sizes the new one. It then draws the chain,
 * with each filter reading the previous one's output.
 */
package com.sytenia.camerahd.function.main.filter.render2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class FilterGroupTest {
    private final List<String> log = new ArrayList<>();

    /**
     * Overrides only the lifecycle calls, logging them to the shared list and remembering the
     * texture each draw was given.
     */
    private class Probe extends GlFilter {
        final String name;
        int drawnFrom;

        Probe(String name) {
            this.name = name;
        }

        @Override
        public void init() {
            log.add("init " + name);
        }

        @Override
        public void draw(int texId) {
            drawnFrom = texId;
            log.add("draw " + name);
        }

        @Override
        public void destroy() {
            log.add("destroy " + name);
        }
    }

    @Test
    public void addRemoveAndReplaceKeepTheSlotsInOrder() {
        FilterGroup group = new FilterGroup();
        Probe a = new Probe("a"), b = new Probe("b"), c = new Probe("c"), d = new Probe("d");
        group.addFilter(a);
        group.addFilter(b);
        group.addFilter(c);
        group.removeFilter(1);
        group.replaceFilter(d, 0);
        // removeFilter(1) drops b, leaving a and c; replaceFilter(d, 0) then puts d in a's slot.
        assertEquals(Arrays.<GlFilter>asList(d, c), group.filters);
    }

    @Test
    public void glWorkForAChangeWaitsForTheNextDrawAndPassesTexturesAlong() {
        FilterGroup group = new FilterGroup();
        Probe a = new Probe("a"), b = new Probe("b"), c = new Probe("c");
        group.addFilter(a);
        group.addFilter(b);
        group.init();
        group.setSize(640, 480);
        group.replaceFilter(c, 0);
        // Before any draw, replaceFilter has had no visible effect: only the two original init
        // calls are logged.
        assertEquals(Arrays.asList("init a", "init b"), log);

        group.draw(7);
        // the replaced filter goes, the new one is set up at its first draw
        assertEquals(Arrays.asList("init a", "init b", "destroy a", "init c", "draw c", "draw b"), log);
        assertEquals(640, c.outputWidth);
        assertEquals(480, c.outputHeight);
        assertEquals(7, c.drawnFrom);
        // the next filter reads the framebuffer the first one drew into
        assertNotEquals(7, b.drawnFrom);
        // Texture ids from the recorder start at 1, so a nonzero id that differs from 7 is a
        // texture created during the group's draw.
        assertNotEquals(0, b.drawnFrom);
    }
}
