/*
 * Checks that every factory-made LookupFilter loads a 64 × 8 table under the key "lookup" and
 * declares a matching sampler. Drawing binds the input to unit 0 and the table to unit 1, and
 * destroy followed by init creates a new table texture. The origin table maps each colour to
 * itself.
 */
package com.sytenia.camerahd.function.main.filter.xiuxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.render2.GlFilter;
import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class LookupFilterTest {

    @Test
    public void everyLookUpFilterLoadsItsTableAndBindsItToTheSamplerOfItsName() {
        int lookUps = 0;
        for (FilterType type : FilterType.values()) {
            GlFilter filter = FilterFactory.create(type);
            if (filter instanceof LookupFilter) {
                lookUps++;
                LookupFilter lookup = (LookupFilter) filter;
                Bitmap table = lookup.lookups.get("lookup");
                assertEquals(type.name(), 64, table.getWidth());
                assertEquals(type.name(), 8, table.getHeight());
                assertTrue(lookup.program.fragmentSource.contains("uniform sampler2D lookup;"));
            }
        }
        // This count ties the test to the number of lookup types in FilterType; adding or removing
        // one means changing it.
        assertEquals(90, lookUps);

        LookupFilter walden = new WaldenFilter(org.robolectric.RuntimeEnvironment.getApplication());
        walden.init();
        walden.draw(5);
        assertEquals(5, (int) GlesRecorder.unitTextures.get(0));
        assertEquals(1, (int) GlesRecorder.ints.get("lookup"));
        int texture = GlesRecorder.unitTextures.get(1);
        // the table outlives destroy, so the filter can be set up again
        walden.destroy();
        walden.init();
        walden.draw(5);
        // The recorder's ids only grow, so a larger id shows that a fresh texture was created from
        // the bitmap that was kept.
        assertTrue(GlesRecorder.unitTextures.get(1) > texture);
    }

    @Test
    public void theOriginTableLeavesColoursAsTheyAre() {
        Bitmap table = new FuOriginFilter(org.robolectric.RuntimeEnvironment.getApplication()).lookups.get("lookup");
        // tile 7 (full blue), column 7 (full red), row 0 (no green)
        assertEquals(Color.rgb(255, 0, 255), table.getPixel(63, 0) | 0xff000000);
        // tile 3, column 2, row 5
        assertEquals(Color.rgb(73, 182, 109), table.getPixel(3 * 8 + 2, 5) | 0xff000000);
    }
}
