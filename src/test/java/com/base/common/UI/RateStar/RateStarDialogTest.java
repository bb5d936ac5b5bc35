/*
 * Robolectric tests for the star rating prompt shown by RateDialogHelper. rate() opens the prompt
 * in a bare activity and taps one star. Four or five stars lead to the Play Store, or to the web
 * page when only a browser resolves, or to a toast when neither resolves. Three stars lead to the
 * feedback prompt, whose send button broadcasts send_email.
 */
package com.base.common.UI.RateStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.packagecheck.RateDialogHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateStarDialogTest {

    private static final String STORE_PAGE = "details?id=com.sytenia.camerahd";

    /**
     * Shows the prompt and taps the given star (1 to 5).
     */
    private static AppCompatActivity rate(int stars) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RateDialogHelper.show(activity);
        RateStarView starView = ShadowDialog.getLatestDialog().findViewById(R.id.rate_star_view);
        // Stars map to child index stars - 1, so 1 taps the first star; a value outside 1 to 5
        // gives a null child and a NullPointerException.
        starView.getChildAt(stars - 1).performClick();
        return activity;
    }

    @Test
    public void aHighRatingOpensTheStorePageAndTheShowIsStored() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The counters are seeded with non-zero values so the test can show that the rating resets
        // both to 0.
        prefs.edit().putInt("key_count_save", 6).putInt("key_count_click_gallery", 3).apply();
        long before = System.currentTimeMillis();

        AppCompatActivity activity = rate(4);
        assertEquals(0, prefs.getInt("key_count_save", -1));
        assertEquals(0, prefs.getInt("key_count_click_gallery", -1));
        // The show time is stored in milliseconds, at or after the moment captured before the tap.
        assertTrue(prefs.getLong("key_show_rate_star_dialog_time", 0) >= before);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://" + STORE_PAGE, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutTheStoreAppTheWebPageOpensAndWithoutEitherAToastSaysSo() throws Exception {
        // With activity checking on, starting an intent that no activity resolves fails instead of
        // being recorded, so neither the market nor the web intent starts here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppCompatActivity activity = rate(5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_google_play_toast),
                ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The market intent still has no handler, so this second rating falls back to the https
        // page that the fake browser now accepts.
        activity = rate(5);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/" + STORE_PAGE, web.getDataString());
        assertNull(web.getPackage());
    }

    @Test
    public void aLowRatingSwapsToFeedbackWhoseSendEmailBroadcasts() {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("send_email"));

        AppCompatActivity activity = rate(3);
        // The switch to feedback is delayed, so the looper is advanced by 500 ms before the dialog
        // is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView sendEmail = ShadowDialog.getLatestDialog().findViewById(R.id.entra);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_dialog_send_email), sendEmail.getText().toString());
        sendEmail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[send_email]", received.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
