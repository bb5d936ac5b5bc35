/*
 * Robolectric tests for ShowShareFileActivity, started with a saved photo's path in extra_output.
 * A fake provider under the "media" authority answers every query with row 7, which the share
 * tests expect in the photo's content URI. A fake Instagram activity that accepts image sends lets
 * the Instagram button resolve while the Twitter one does not. Other tests record local broadcasts
 * from the remove-ad, make-again and home buttons, and check that the thumbnail opens
 * PhotoShowCamViewActivity on the photo's path.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.base.common.imageanim.PhotoShowCamViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowShareFileActivityTest {

    /**
     * Writes a 40 x 30 JPEG at quality 90 to saved.jpg in the cache directory; each call
     * overwrites the same file and returns its absolute path.
     */
    private static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The media store, holding the saved photo as row 7.
     */
    private static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row whatever the URI or selection, so the caller's projection must have
            // exactly one column for addRow to accept the single value.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * setup() runs the activity through create, start and resume before it is returned.
     */
    private static ShowShareFileActivity start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowShareFileActivity.class)
                .putExtra("extra_output", path);
        return Robolectric.buildActivity(ShowShareFileActivity.class, intent).setup().get();
    }

    private static void click(ShowShareFileActivity activity, int id) {
        // lastClickTime is zeroed before every tap, and the main looper is then idled so that work
        // the click posts has run before the caller checks results.
        activity.lastClickTime = 0;
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareButtonsSendThePhotoToTheirAppOrSayItIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider());
        String path = photo();
        ShowShareFileActivity activity = start(path);
        // Waits up to 500 x 10 ms = 5 s; nothing in this loop runs the main looper, so
        // hasInstagram has to be set before the loop or from another thread.
        for (int i = 0; i < 500 && !activity.hasInstagram; i++) {
            Thread.sleep(10);
        }

        click(activity, R.id.instagram);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("com.instagram.android", send.getPackage());
        // The id 7 comes from the fake provider's single row, so this URI shows the activity
        // looked up the photo's path in the media store.
        Uri photoRow = Uri.parse("content://media/external/images/media/7");
        assertEquals(photoRow, send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.twitter);
        // No activity is registered for Twitter, so nothing starts and only the toast is expected.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.more_share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The more-share chooser wraps an intent with no package, unlike the targeted Instagram
        // one.
        assertNull(send.getPackage());
        assertEquals(photoRow, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void removeAdMakeAgainAndHomeSendTheirBroadcasts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("show_prime_view");
        filter.addAction("receiver_finish");
        filter.addAction("start_main_activity");
        // The receiver lives in the shared LocalBroadcastManager and collects each action in
        // arrival order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        String path = photo();

        ShowShareFileActivity activity = start(path);
        click(activity, R.id.remove_ad);
        click(activity, R.id.make_again);
        assertTrue(activity.isFinishing());

        // The second instance is started with the notification preference set to true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", true).apply();
        activity = start(path);
        click(activity, R.id.back_to_home);
        assertTrue(activity.isFinishing());
        // The four broadcasts must arrive in exactly this order across the three taps.
        assertEquals("[show_prime_view, receiver_finish, receiver_finish, start_main_activity]", received.toString());
    }

    @Test
    public void showsTheThumbnailThatOpensTheViewerOnThePhoto() throws Exception {
        String path = photo();
        ShowShareFileActivity activity = start(path);
        ImageView thumbnail = activity.findViewById(R.id.profile_image);
        // The thumbnail loads asynchronously, so this loop sleeps and idles the main looper for up
        // to 5 s.
        for (int i = 0; i < 500 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(thumbnail.getDrawable());
        click(activity, R.id.profile_image);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShowCamViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(path, viewer.getStringExtra("image_file"));
        // These extras are the same ones PhotoShowCamViewActivityTest passes by hand: the file
        // path, a source rect and the scale type.
        assertNotNull((Rect) viewer.getParcelableExtra("rect"));
        assertEquals(ImageView.ScaleType.CENTER_CROP, viewer.getSerializableExtra("scaleType"));
    }
}
