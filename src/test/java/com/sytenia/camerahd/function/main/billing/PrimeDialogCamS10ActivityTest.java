/*
 * Checks the prime prompt. Its check box stores whether the prompt should stop showing. Its go_vip
 * button asks for the paywall with a local show_prime_view broadcast and closes the prompt. The
 * prompt's window is expected to float as a dialog.
 */
package com.sytenia.camerahd.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.sytenia.camerahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrimeDialogCamS10ActivityTest {

    @Test
    public void checkBoxStoresTheChoiceAndButtonAsksForThePaywall() {
        PrimeDialogCamS10Activity activity = Robolectric.buildActivity(PrimeDialogCamS10Activity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Each tap toggles the stored is_not_need_show_prime_dialog value: the first sets true,
        // the second false.
        activity.findViewById(R.id.check).performClick();
        assertTrue(prefs.getBoolean("is_not_need_show_prime_dialog", false));
        activity.findViewById(R.id.check).performClick();
        assertFalse(prefs.getBoolean("is_not_need_show_prime_dialog", true));

        final List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("show_prime_view"));
        activity.findViewById(R.id.go_vip).performClick();
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the receiver
        // runs only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAsADialogOverThePageBelow() {
        PrimeDialogCamS10Activity activity = Robolectric.buildActivity(PrimeDialogCamS10Activity.class).setup().get();
        // isFloating is true for a window styled as a dialog, so the page below stays visible
        // around it.
        assertTrue(activity.getWindow().isFloating());
    }
}
