/*
 * Starts the settings screen with and without intent extras and checks which preferences are
 * enabled. It also checks that taps on preference rows write to the default shared preferences,
 * and that back finishes the screen only after the fragment is shown. start gives the screen 200
 * ms of main-looper time, fragmentOf finds the fragment by its tag, and tap clicks a preference's
 * row through the list's adapter.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.camerahd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsCamActivityTest {

    private static SettingsCamActivity start(Intent intent) {
        // Without this idle the screen ignores back, as
        // backClosesTheScreenOnlyOnceTheFragmentIsShown expects.
        SettingsCamActivity activity = Robolectric.buildActivity(SettingsCamActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private static SettingsFragment fragmentOf(SettingsCamActivity activity) {
        // findFragmentByTag returns null if nothing was added under this tag yet.
        return (SettingsFragment) activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
    }

    // Clicks the row of a preference in the fragment's list, as a tap does.
    private static void tap(SettingsFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        Preference preference = fragment.findPreference(key);
        // Rows are matched by identity with the preference object; if none matches, the key is
        // thrown as an AssertionError so the test fails by naming the missing preference.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void withExtrasShowsMatchingOptionsAndStoresChanges() {
        // With front camera and collage mode both set, mirror should be enabled and review
        // pictures disabled.
        Intent intent = new Intent().putExtra("isCameraFacingFront", true).putExtra("isCollageMode", true);
        SettingsCamActivity activity = start(intent);
        SettingsFragment fragment = fragmentOf(activity);
        assertTrue(fragment.isAdded());
        assertTrue(fragment.findPreference("preference_f_camera_mirror").isEnabled());
        assertFalse(fragment.findPreference("preference_review_pictures").isEnabled());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        tap(fragment, "preference_f_camera_mirror");
        // The read defaults to true, so false shows the tap stored a false value.
        assertFalse(prefs.getBoolean("preference_f_camera_mirror", true));

        tap(fragment, "preference_volume");
        shadowOf(Looper.getMainLooper()).idle();
        // The volume row opens a list dialog; clicking its third item should dismiss it and store
        // "volume_zoom".
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("volume_zoom", prefs.getString("preference_volume", null));
    }

    @Test
    public void withoutExtrasFrontOptionsAreOffAndReviewIsOn() {
        // With no extras the two enabled states are the reverse of the first test.
        SettingsFragment fragment = fragmentOf(start(new Intent()));
        assertFalse(fragment.findPreference("preference_f_camera_mirror").isEnabled());
        assertTrue(fragment.findPreference("preference_review_pictures").isEnabled());
    }

    @Test
    public void backClosesTheScreenOnlyOnceTheFragmentIsShown() {
        // This screen is built without the idle of start, so back is ignored, but the title is
        // already set.
        SettingsCamActivity early = Robolectric.buildActivity(SettingsCamActivity.class).setup().get();
        early.findViewById(R.id.back).performClick();
        assertFalse(early.isFinishing());
        assertEquals("Settings", ((TextView) early.findViewById(R.id.title)).getText().toString());

        SettingsCamActivity activity = start(new Intent());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        SettingsCamActivity other = start(new Intent());
        // onBackPressed is expected to finish the screen just as the back view does.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
