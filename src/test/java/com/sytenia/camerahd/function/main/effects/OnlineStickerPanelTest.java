/*
 * Drives two OnlineStickerPanel subclasses the way a RecyclerView would: it creates a holder,
 * binds one position, then taps the item. An effect whose folder exists and whose preference reads
 * "downloaded" is selected at once. It is reported to the listener with its folder as zipPath and
 * kept as selectedPosition. An effect not yet downloaded shows the download icon, and a tap marks
 * it "downloading" and opens a dialog. Once the main looper has run the attempt out, the mark is
 * gone, the dialog is closed, the state is back at 0 and nothing is selected.
 */
package com.sytenia.camerahd.function.main.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlineStickerPanelTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own started Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private OnlineStickerPanel.Holder bind(OnlineStickerPanel panel, int position) {
        // The FrameLayout is passed as the parent ViewGroup that onCreateViewHolder expects.
        OnlineStickerPanel.Holder holder = panel.onCreateViewHolder(new FrameLayout(activity), 0);
        panel.onBindViewHolder(holder, position);
        return holder;
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void aTapOnADownloadedGlassesEffectSelectsItAndReportsItsFolder() {
        new File(EffectPaths.onlineEffectDir(), "glasses_2").mkdirs();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("glasses_2", "downloaded").apply();
        FilterStickerPanel panel = new FilterStickerPanel(activity);
        // Two thumbnail entries and two package entries give two items; the asserts below show
        // that the item at position 1 has id glasses_2.
        panel.setData(list("hiddenThumb1", "hiddenThumb2"), list("hiddenZip1", "hiddenZip2"));
        final EffectCatalog.StickerItem[] chosen = new EffectCatalog.StickerItem[1];
        panel.setOnEffectChangeListener(new FilterStickerPanel.OnEffectChangeListener() {
            @Override
            public void onEffectSelected(EffectCatalog.StickerItem item) {
                chosen[0] = item;
            }
        });
        assertEquals(2, panel.getItemCount());

        OnlineStickerPanel.Holder holder = bind(panel, 1);
        assertEquals(View.GONE, holder.downloadIcon.getVisibility());
        holder.itemView.performClick();

        assertEquals("glasses_2", chosen[0].id);
        assertEquals(new File(EffectPaths.onlineEffectDir(), "glasses_2").getPath(), chosen[0].zipPath);
        assertEquals(1, panel.selectedPosition);
    }

    @Test
    public void aTapOnAnEffectNotYetDownloadedTriesTheHiddenAddressAndIsReadyForARetryAfterItFails() {
        MosaicController panel = new MosaicController(activity);
        panel.setData(list("hiddenThumb1"), list("hiddenZip1"));
        final boolean[] chosen = {false};
        panel.setOnEffectChangeListener(new MosaicController.OnEffectChangeListener() {
            @Override
            public void onEffectSelected(EffectCatalog.StickerItem item) {
                chosen[0] = true;
            }
        });
        OnlineStickerPanel.Holder holder = bind(panel, 0);
        assertEquals(View.VISIBLE, holder.downloadIcon.getVisibility());

        holder.itemView.performClick();
        // The "downloading" mark is stored under the effect id, which is summer_1 for position 0
        // of MosaicController.
        assertEquals("downloading", PreferenceManager.getDefaultSharedPreferences(activity).getString("summer_1", null));
        assertTrue(panel.dialog.isShowing());

        // idle runs every task queued on the main looper, so the download attempt finishes before
        // the cleanup is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("summer_1", null));
        assertFalse(panel.dialog.isShowing());
        // State 0, with the mark removed, leaves the item ready to be tapped again.
        assertEquals(0, panel.state);
        assertFalse(chosen[0]);
    }
}
