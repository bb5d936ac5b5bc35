/*
 * Checks the sticker adapter with two bundled asset paths: it gives two rows, and binding a row
 * decodes its image into a bitmap. The first tap on a row reports it as selected. A second tap on
 * the same row, after rebinding, reports a reselect and leaves the selection at that row. Native
 * graphics mode lets the decoded bitmap be checked as a real image.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerItemAdapterTest {
    @Test
    public void bundledStampsAreShownAndATapSelectsThenASecondTapReportsAReselect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerItemAdapter adapter = new StickerItemAdapter(activity,
                new ArrayList<>(Arrays.asList("stickers/shapes/circle.png", "stickers/shapes/square.png")));
        // The field is set directly, before any row is bound.
        adapter.showLocal = true;
        final ArrayList<String> events = new ArrayList<>();
        adapter.setOnItemClickListener(new StickerItemAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onItemReselected() {
                events.add("reselected");
            }
        });
        assertEquals(2, adapter.getItemCount());

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        StickerItemAdapter.StickerItemViewHolder stickerHolder = (StickerItemAdapter.StickerItemViewHolder) holder;
        // A non-null bitmap shows the asset at position 1 was decoded into the row's image view.
        assertNotNull(((BitmapDrawable) stickerHolder.thumbImage.getDrawable()).getBitmap());

        holder.itemView.performClick();
        // The holder is bound again so the second click runs against the selection the first one
        // made.
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(Arrays.asList("selected 1", "reselected"), events);
        // The reselect leaves position 1 selected.
        assertEquals(1, adapter.selectedPosition);
    }
}
