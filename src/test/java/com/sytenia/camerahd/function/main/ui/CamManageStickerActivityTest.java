/*
 * Checks CamManageStickerActivity against downloaded-effect folders created under
 * EffectPaths.onlineEffectDir(). Both folders are listed, and a row's delete button removes that
 * folder from disk and its row from the adapter while the empty-state view stays hidden.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CamManageStickerActivityTest {
    @Test
    public void theDownloadedEffectsAreListedAndDeleteRemovesOneFromDiskAndList() throws Exception {
        File first = new File(EffectPaths.onlineEffectDir(), "glasses_1");
        File second = new File(EffectPaths.onlineEffectDir(), "scenes_2");
        first.mkdirs();
        second.mkdirs();
        // The file inside makes the first folder non-empty, so deletion must remove its contents
        // too.
        new File(first, "params.txt").createNewFile();

        CamManageStickerActivity activity = Robolectric.buildActivity(CamManageStickerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.manage_sticker_list);
        // Measured and laid out by hand so that the RecyclerView binds rows that getChildAt and
        // findViewById can reach.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("glasses_1", ((TextView) row.findViewById(R.id.manage_sticker_name)).getText().toString());

        row.findViewById(R.id.manage_sticker_delete).performClick();

        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // One effect remains, so the empty-list view stays GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.manage_sticker_empty).getVisibility());
    }
}
