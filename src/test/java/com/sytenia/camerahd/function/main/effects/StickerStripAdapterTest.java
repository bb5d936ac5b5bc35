/*
 * Binds StickerTab2Adapter tiles and checks that a tap moves selectedPosition. It also checks
 * that, after rebinding, only the tile bound at that position has a background.
 */
package com.sytenia.camerahd.function.main.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerStripAdapterTest {
    @Test
    public void aStickerTabShowsOneTileForEachThumbnailAndATapHighlightsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerTab2Adapter adapter = new StickerTab2Adapter();
        ArrayList<String> two = new ArrayList<>(Arrays.asList("a", "b"));
        // The same two-item list fills all four inputs, so the adapter has two tiles.
        adapter.setData(two, two, two, two);
        assertEquals(2, adapter.getItemCount());

        OnlineStickerPanel.Holder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(1, adapter.selectedPosition);
        // Binding again lets the holder show the new selection: a background at position 1, and
        // none when the same holder is rebound to 0.
        adapter.onBindViewHolder(holder, 1);
        assertNotNull(holder.imagePanel.getBackground());
        adapter.onBindViewHolder(holder, 0);
        assertNull(holder.imagePanel.getBackground());
    }
}
