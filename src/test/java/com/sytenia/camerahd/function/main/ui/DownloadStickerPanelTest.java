/*
 * Builds a downloaded filter folder in app storage, hands the panel three built-in filter types,
 * and checks that the downloaded entries are counted and placed after the built-in ones. A bound
 * row shows the filter's name. A tap goes to the listener with the row's position and type: a
 * downloaded row reports LUT and a built-in row reports its own type. The tap also moves the
 * panel's selection.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytenia.camerahd.function.main.filter.helper.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadStickerPanelTest {
    @Test
    public void theDownloadedShopFiltersFollowTheBuiltInOnesAndATapReportsThemAsLookUpFilters() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // filter_group_1 holds one png and one non-image file, while filter_group_2 gets no
        // preference entry below; the expected count of 4 (three built-in rows plus "film") leaves
        // out both notes.txt and half.png.
        File group = new File(activity.getFilesDir(), "filter_group_1");
        group.mkdirs();
        new File(group, "film.png").createNewFile();
        new File(group, "notes.txt").createNewFile();
        File unfinished = new File(activity.getFilesDir(), "filter_group_2");
        unfinished.mkdirs();
        new File(unfinished, "half.png").createNewFile();
        // Only filter_group_1 is marked, with an int preference stored under its folder name.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("filter_group_1", 1).apply();

        DownloadStickerPanel panel = new DownloadStickerPanel(activity,
                new ArrayList<>(Arrays.asList(FilterType.STORE, FilterType.NONE, FilterType.OSLO)));
        final ArrayList<String> reported = new ArrayList<>();
        panel.setOnFilterChangeListener(new DownloadStickerPanel.OnFilterChangeListener() {
            @Override
            public void onFilterSelected(int position, FilterType type) {
                reported.add(position + " " + type);
            }
        });
        // Positions run built-in first (0 STORE, 1 NONE, 2 OSLO), then 3 for film; getPathAt
        // indexes the downloaded list alone, so film is at 0 there.
        assertEquals(4, panel.getItemCount());
        assertEquals(3, panel.findFilterPosition("film"));
        assertEquals(new File(group, "film.png").getPath(), panel.getPathAt(0));

        // One holder is rebound to each position in turn, as a recycled row would be.
        RecyclerView.ViewHolder holder = panel.onCreateViewHolder(new FrameLayout(activity), 0);
        panel.onBindViewHolder(holder, 3);
        assertEquals("film", ((TextView) holder.itemView).getText().toString());
        holder.itemView.performClick();
        panel.onBindViewHolder(holder, 2);
        assertEquals("Oslo", ((TextView) holder.itemView).getText().toString());
        holder.itemView.performClick();

        // The last tap decides the selection, so position 2 is selected.
        assertEquals(Arrays.asList("3 LUT", "2 OSLO"), reported);
        assertEquals(2, panel.selectedPosition);
    }
}
