/*
 * Checks the paywall screen: its three-page pager with banner text, its plan and purchase buttons,
 * purchases reported through the billing client, and the link to the detail page. Tapping the
 * buttons stores only which plan was picked. The is_prime_month and is_remove_ad flags change only
 * when the BillingClient held by the activity's BillingHelper reports a purchase.
 */
package com.sytenia.camerahd.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.sytenia.camerahd.function.main.util.SettingsHelper;
import com.sytenia.camerahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrimeCamS10ActivityTest {

    @Test
    public void showsPagesAndAPurchaseAttemptRecordsNothing() {
        PrimeCamS10Activity activity = Robolectric.buildActivity(PrimeCamS10Activity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals("More filters", ((TextView) activity.findViewById(R.id.banner_text)).getText().toString());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With the default choice, a tap on prime stores true. After prime_monthly is tapped, the
        // next tap on prime stores false, so the flag follows the plan picked before prime.
        activity.findViewById(R.id.prime).performClick();
        assertTrue(prefs.getBoolean("is_user_click_one_time_pay_btn", false));
        activity.findViewById(R.id.prime_monthly).performClick();
        activity.findViewById(R.id.prime).performClick();
        assertFalse(prefs.getBoolean("is_user_click_one_time_pay_btn", true));
        // Neither purchase flag is set by these taps, as no purchase is reported.
        assertFalse(prefs.getBoolean("is_remove_ad", false));
        assertFalse(prefs.getBoolean("is_prime_month", false));
    }

    @Test
    public void aReportedPurchaseSetsTheFlagOfItsSku() {
        PrimeCamS10Activity activity = Robolectric.buildActivity(PrimeCamS10Activity.class).setup().get();
        // Reads the private billingHelper field and its billingClient by reflection so the test
        // can report purchases through the client.
        BillingHelper helper = ReflectionHelpers.getField(activity, "billingHelper");
        BillingClient client = ReflectionHelpers.getField(helper, "billingClient");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(SettingsHelper.isPrimeUser(activity));

        // The yearly SKU sets is_prime_month, after which isPrimeUser returns true, and leaves
        // is_remove_ad alone; the one-time SKU then sets is_remove_ad.
        client.reportPurchase("com.galaxyx.vip.yearly");
        assertTrue(prefs.getBoolean("is_prime_month", false));
        assertTrue(SettingsHelper.isPrimeUser(activity));
        assertFalse(prefs.getBoolean("is_remove_ad", false));
        client.reportPurchase("com.galaxyx.vip.onetimepay");
        assertTrue(prefs.getBoolean("is_remove_ad", false));
    }

    @Test
    public void detailLinkOpensTheDetailPage() {
        PrimeCamS10Activity activity = Robolectric.buildActivity(PrimeCamS10Activity.class).setup().get();
        activity.findViewById(R.id.detail_text).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrimeDetailCamS10Activity.class.getName(), intent.getComponent().getClassName());
        // The link passes "prime" in is_prime_detail, the value PrimeDetailCamS10ActivityTest
        // shows loading the prime detail page.
        assertEquals("prime", intent.getStringExtra("is_prime_detail"));
    }
}
