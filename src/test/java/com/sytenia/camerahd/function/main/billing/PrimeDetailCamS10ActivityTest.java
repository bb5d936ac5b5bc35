/*
 * Checks which bundled HTML page the detail screen loads into its WebView. It expects the prime
 * detail page when is_prime_detail is "prime" and the privacy page when the extra is absent.
 */
package com.sytenia.camerahd.function.main.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sytenia.camerahd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimeDetailCamS10ActivityTest {

    private static String loadedUrl(Intent intent) throws Exception {
        PrimeDetailCamS10Activity activity = Robolectric.buildActivity(PrimeDetailCamS10Activity.class, intent).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // 页面随应用一起打包
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void loadsThePageItsExtraNames() throws Exception {
        assertEquals("file:///android_asset/s10_prime_detail.html",
                loadedUrl(new Intent().putExtra("is_prime_detail", "prime")));
        assertEquals("file:///android_asset/x_privacy.html", loadedUrl(new Intent()));
    }
}
