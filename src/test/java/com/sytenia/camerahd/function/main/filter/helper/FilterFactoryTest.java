/*
 * Checks that FilterFactory builds a filter for every FilterType, that a sample of types map to
 * the expected classes, and that each ImageFilter's fragment shader writes gl_FragColor. It also
 * checks that FilterChecks gives display names for the first 95 types, including every gated name,
 * and that the vignette filter uploads its strength uniform at draw.
 */
package com.sytenia.camerahd.function.main.filter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sytenia.camerahd.function.main.filter.composite.CompositeFilter;
import com.sytenia.camerahd.function.main.filter.effect.GrayScaleFilter;
import com.sytenia.camerahd.function.main.filter.effect.InvertColorFilter;
import com.sytenia.camerahd.function.main.filter.effect.color.VignetteFilter;
import com.sytenia.camerahd.function.main.filter.render2.GlFilter;
import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;
import com.sytenia.camerahd.function.main.filter.render2.ImageFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.BeachFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.FuOriginFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.LookupFilter;
import com.sytenia.camerahd.function.main.filter.xiuxiu.WaldenFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class FilterFactoryTest {

    @Test
    public void everyTypeBuildsItsFilterWithItsShader() {
        // every asset a filter names is read here; a missing one throws
        for (FilterType type : FilterType.values()) {
            GlFilter filter = FilterFactory.create(type);
            // Only ImageFilter results have a program to inspect; filters of other classes are
            // just constructed.
            if (filter instanceof ImageFilter) {
                assertTrue(type.name(), ((ImageFilter) filter).program.fragmentSource.contains("gl_FragColor"));
            }
        }
        // NONE maps to the plain ImageFilter class itself, not a subclass, so assertSame on the
        // class is an exact match.
        assertSame(ImageFilter.class, FilterFactory.create(FilterType.NONE).getClass());
        assertSame(BeachFilter.class, FilterFactory.create(FilterType.BEACH).getClass());
        assertSame(FuOriginFilter.class, FilterFactory.create(FilterType.FU_ORIGIN).getClass());
        assertSame(WaldenFilter.class, FilterFactory.create(FilterType.WALDEN).getClass());
        // OSLO is built as the generic LookupFilter rather than as a dedicated subclass.
        assertSame(LookupFilter.class, FilterFactory.create(FilterType.OSLO).getClass());
        assertSame(CompositeFilter.class, FilterFactory.create(FilterType.COMPOSITE).getClass());
        assertSame(VignetteFilter.class, FilterFactory.create(FilterType.VIGNETTE_FILTER).getClass());
        // The grayscale shader source must contain the constant 0.587.
        assertTrue(((ImageFilter) FilterFactory.create(FilterType.GRAY_SCALE)).program.fragmentSource.contains("0.587"));
        assertTrue(FilterFactory.create(FilterType.INVERT_COLOR) instanceof InvertColorFilter);
        assertTrue(FilterFactory.create(FilterType.GRAY_SCALE) instanceof GrayScaleFilter);
    }

    @Test
    public void theListShowsTheFirst95WithTheNamesThePaywallGates() {
        List<String> listed = new ArrayList<>();
        // Indexes follow FilterType declaration order, so reordering the enum changes which names
        // fall in the first 95 and which one sits at index 2.
        for (int i = 0; i < 95; i++) {
            listed.add(FilterChecks.getFilterName(FilterType.values()[i]));
        }
        assertTrue(listed.contains("Store"));
        assertEquals("Oslo", listed.get(2));
        for (String gated : new String[]{"Nostalgia", "Pink", "Oslo", "Rococo", "Rise", "Rosy", "Romance", "Skin Whiten", "Sweets", "Sakura"}) {
            assertTrue(gated, listed.contains(gated));
        }
        // OSLO is not a LUT filter here, even though it is created as a LookupFilter; isLutFilter
        // is true only for the LUT type in this check.
        assertTrue(FilterChecks.isLutFilter(FilterType.LUT));
        assertFalse(FilterChecks.isLutFilter(FilterType.OSLO));
    }

    @Test
    public void theVignetteDrawsWithItsStrength() {
        VignetteFilter vignette = (VignetteFilter) FilterFactory.create(FilterType.VIGNETTE_FILTER);
        vignette.draw(1);
        // The factory-made vignette starts with strength 0.6; setting the field to 1.0 is uploaded
        // at the following draw.
        assertEquals(0.6f, GlesRecorder.floats.get("strength"), 0);
        vignette.strength = 1.0f;
        vignette.draw(1);
        assertEquals(1.0f, GlesRecorder.floats.get("strength"), 0);
    }
}
