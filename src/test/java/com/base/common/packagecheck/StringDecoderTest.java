/*
 * Checks that StringDecoder.decode returns this string unchanged, and that an OkGo file download
 * requested with it reaches onError with an unsuccessful response.
 */
package com.base.common.packagecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StringDecoderTest {
    @Test
    public void aHiddenStickerAddressStaysHiddenAndItsDownloadEndsOnTheErrorPath() {
        String hidden = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=";
        assertEquals(hidden, StringDecoder.decode(hidden));
        // A one-element array lets the anonymous callback store the response, since captured
        // locals must be effectively final.
        final Response<?>[] error = new Response<?>[1];
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
        // The download would be saved as emojis.zip in the cache directory, under request tag 8.
        OkGo.<File>get(StringDecoder.decode(hidden)).tag(8).execute(new FileCallback(dir, "emojis.zip") {
            @Override
            public void onSuccess(Response<File> response) {
            }

            @Override
            public void onError(Response<File> response) {
                error[0] = response;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // This relies on onError having run by the time the looper is idle; if it has not,
        // error[0] is null and the check throws.
        assertFalse(error[0].isSuccessful());
    }
}
