/*
 * Checks the picker adapters of the camera screen: raw camera values are shown as readable labels,
 * a tap reports the tapped position to the listener, and the chosen or active entry is marked
 * selected. bind lays each adapter out in a fresh RecyclerView so the views reflect the adapter's
 * state at that moment. taps collects what the listeners report.
 */
package com.sytenia.camerahd.function.main.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuAndProAdaptersTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in each
     * test.
     */
    private final List<Integer> taps = new ArrayList<>();

    // Lays the adapter out in a list as the screen does and returns the item view at position.
    private TextView bind(RecyclerView.Adapter adapter, int position) {
        // A new list per call makes the adapter bind fresh views, so a later call shows state
        // changed by an earlier tap.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // An exact 1000 by 1000 size leaves room for the few rows used here, and with no scrolling
        // the child index equals the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return (TextView) list.getChildAt(position);
    }

    @Test
    public void scenePickerLabelsItsValuesAndReportsTheTappedOneMarked() {
        SceneAdapter adapter = new SceneAdapter(Arrays.asList("auto", "night-portrait"));
        adapter.setOnItemSelectedListener(new SceneAdapter.OnItemSelectedListener() {
            @Override
            public void onSceneSelected(int id) {
                taps.add(id);
            }
        });
        assertEquals(2, adapter.getItemCount());
        TextView item = bind(adapter, 1);
        // Hyphenated values become capitalised words: "night-portrait" shows as "Night Portrait".
        assertEquals("Night Portrait", item.getText().toString());
        assertFalse(item.isSelected());
        item.performClick();
        // The listener gets position 1, and a fresh bind then marks row 1 selected and row 0 not.
        assertEquals(Arrays.asList(1), taps);
        assertTrue(bind(adapter, 1).isSelected());
        assertFalse(bind(adapter, 0).isSelected());
        // Only values the picker knows pass the camera screen's filter.
        assertTrue(adapter.nameIndex.containsKey("night-portrait"));
        assertFalse(adapter.nameIndex.containsKey("aqua"));
    }

    @Test
    public void colourAndFocusPickersShowTheirValuesReadably() {
        // Each picker maps its own values: "none" shows as "Standard", and
        // "focus_mode_continuous_picture" loses its prefix and becomes "Continuous Picture".
        assertEquals("Standard", bind(new ColorAdapter(Arrays.asList("none")), 0).getText().toString());
        assertEquals("Continuous Picture",
                bind(new FocusAdapter(Arrays.asList("focus_mode_continuous_picture")), 0).getText().toString());
        WhiteBalanceAdapter balance = new WhiteBalanceAdapter(Arrays.asList("cloudy-daylight"));
        assertEquals("Cloudy Daylight", bind(balance, 0).getText().toString());
        IsoAdapter iso = new IsoAdapter(Arrays.asList("100", "800"));
        iso.setOnItemSelectedListener(new IsoAdapter.OnItemSelectedListener() {
            @Override
            public void onIsoSelected(int id) {
                taps.add(id);
            }
        });
        // The ISO picker reports 1, the tapped position, not the value 800.
        bind(iso, 1).performClick();
        assertEquals(Arrays.asList(1), taps);
    }

    @Test
    public void moreMenuShowsEachSettingStateAndReportsTheTappedPosition() {
        // Each entry joins a setting and a state: "hdr_on" shows as "Hdr On" and selected,
        // "grid_none" is not selected, and "night_useless" gives a disabled row.
        BottomMenuAdapter adapter = new BottomMenuAdapter(Arrays.asList("setting", "hdr_on", "grid_none", "night_useless"));
        adapter.setOnItemSelectedListener(new BottomMenuAdapter.OnItemSelectedListener() {
            @Override
            public void onMenuItemSelected(int position) {
                taps.add(position);
            }
        });
        TextView hdr = bind(adapter, 1);
        assertEquals("Hdr On", hdr.getText().toString());
        assertTrue(hdr.isSelected());
        assertFalse(bind(adapter, 2).isSelected());
        assertFalse(bind(adapter, 3).isEnabled());
        // A tap on an enabled row reports its position.
        bind(adapter, 2).performClick();
        assertEquals(Arrays.asList(2), taps);
    }
}
