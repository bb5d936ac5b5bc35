/*
 * Drives the feedback screen end to end under Robolectric against a local FeedbackServer whose
 * storage root is a fresh temporary folder for each test. Setup starts the server with port 0,
 * asks it for its port, and writes that URL into the default shared preferences under
 * feedback_server, so the activity posts there. The tests then read what the server stored as JSON
 * files under feedback/. Helpers pump the paused main looper while background work finishes, fill
 * and submit the message box, and act out a gallery pick. The checks cover posted fields, history
 * kept across screens, refused empty input, drafts kept on failure, and replies delivered by
 * GetFeedBackService.
 */
package com.sytenia.camerahd.function.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenia.camerahd.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import feedbackserver.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackCamMoreActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Server storage root. The tests read posted messages from its feedback/ folder, and the last
     * test puts reply files under replies/<uid>/ for the service to find.
     */
    private File store;
    private FeedbackServer server;

    /** The picture the gallery hands back: its path column names a.jpg. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller projects, but each row has one value.
            // MatrixCursor.addRow throws when the lengths differ, so the activity's query must ask
            // for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the name part of this path, a.jpg, is expected on screen and in the posted
            // screenshot field.
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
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

    @Before
    public void startServer() throws Exception {
        // A new folder per test means the file counts below start at zero.
        store = tmp.newFolder();
        server = new FeedbackServer(0, store);
        server.start();
        // commit writes synchronously, so the URL is in place before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("feedback_server", "http://127.0.0.1:" + server.getPort() + FeedbackServer.PATH).commit();
    }

    @After
    public void stopServer() {
        // Stops the server after each test, so the next test starts its own.
        server.stop();
    }

    /**
     * Polls done every 20 ms and runs the paused main looper each round, so results posted from
     * background threads reach the UI. The test fails once 10 s have passed. The condition is
     * checked first, so one that is already true returns at once.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int rows(Activity activity) {
        // Row count of the message list adapter, used as the signal that a send or a reply load
        // has completed.
        return ((ListView) activity.findViewById(R.id.feedback_lv_message)).getAdapter().getCount();
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.feedback_et_message)).setText(text);
        // Nothing is idled here. Any network result must be waited for with idleUntil.
        activity.findViewById(R.id.feedback_btn_submit).performClick();
    }

    /**
     * Adds a picture from the gallery, as a tap on "add image" and the gallery's answer do.
     */
    private static void pickPicture(Activity activity) {
        activity.findViewById(R.id.feedback_rl_addimage).performClick();
        // The click must have started an activity for result. Its intent is handed back to
        // receiveResult below, which uses it to match the request code.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://test.gallery/images/1");
        // Registers Gallery under the authority of the picked URI, so the activity's query on it
        // returns the a.jpg row.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 JPEG gives the resolver real image bytes to open for the picked URI, so a
        // non-empty image field can be posted.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Acts out the gallery's answer: RESULT_OK with the picture URI as data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void sendsTextAddressAndPictureAndKeepsTheMessageInTheHistory() throws Exception {
        ActivityController<FeedBackCamMoreActivity> controller = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup();
        final FeedBackCamMoreActivity activity = controller.get();

        pickPicture(activity);
        // The picture's name and its layout show as soon as it is picked, before anything is sent.
        assertEquals("a.jpg", ((TextView) activity.findViewById(R.id.feedback_tv_image_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_layout).getVisibility());

        ((EditText) activity.findViewById(R.id.feedback_et_address)).setText("me@example.com");
        send(activity, "The flash does not fire");
        // One row appears only once the post has completed and the message has been added to the
        // history.
        idleUntil(() -> rows(activity) == 1);

        // The server keeps one file per post, so exactly one file means exactly one request.
        File[] posted = new File(store, "feedback").listFiles();
        assertEquals(1, posted.length);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(posted[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("The flash does not fire", json.getString("content"));
        assertEquals("me@example.com", json.getString("email"));
        assertEquals("a.jpg", json.getString("screenshot"));
        // The same uid names the replies folder in the last test, so both sides of the
        // conversation share one id.
        assertEquals(FeedbackUtils.getUid(), json.getString("uid"));
        assertEquals("Camera", json.getString("product_name"));
        assertTrue(Base64.decode(json.getString("image"), Base64.DEFAULT).length > 0);
        assertEquals(activity.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
        // On success the message box is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.feedback_et_message)).getText().toString());

        // Leaving the screen writes the history to CHATDATA.txt; the next screen reads it back.
        controller.pause().stop();
        // readFile may return null before the write lands. String.valueOf turns that into "null",
        // so contains stays false instead of throwing.
        idleUntil(() -> String.valueOf(FeedbackFileUtil.readFile(FeedbackFileUtil.getFeedbackPath("Camera"), "CHATDATA.txt"))
                .contains("The flash does not fire"));
        // A new activity instance loads the history saved above. Source 0 marks the user's own
        // message, against 1 for a reply in the last test.
        final FeedBackCamMoreActivity again = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup().get();
        idleUntil(() -> rows(again) == 1);
        FeedbackMessage item = (FeedbackMessage) ((ListView) again.findViewById(R.id.feedback_lv_message)).getAdapter().getItem(0);
        assertEquals("The flash does not fire", item.content);
        assertEquals(0, item.source);
    }

    @Test
    public void aPictureGoesOnlyWithTheMessageItWasPickedFor() throws Exception {
        final FeedBackCamMoreActivity activity = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup().get();
        pickPicture(activity);
        send(activity, "With a picture");
        idleUntil(() -> rows(activity) == 1);
        send(activity, "Without one");
        // The second row appears only after the second post has finished, so both files exist when
        // the folder is listed.
        idleUntil(() -> rows(activity) == 2);

        File[] posted = new File(store, "feedback").listFiles();
        assertEquals(2, posted.length);
        // listFiles gives no order, so each file is matched by its content rather than by
        // position.
        for (File file : posted) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            boolean first = json.getString("content").equals("With a picture");
            // The image and screenshot fields go only with the first post. The picked picture is
            // expected to be dropped after that send.
            assertEquals(first, json.has("image"));
            assertEquals(first, json.has("screenshot"));
        }
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        FeedBackCamMoreActivity activity = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup().get();
        // The button is not clickable while the text is empty. performClick still runs its
        // listener, so the refusal is also checked by its effect.
        assertFalse(activity.findViewById(R.id.feedback_btn_submit).isClickable());
        send(activity, "");
        // A refused send has no completion signal. A fixed wait plus one looper pass gives any
        // stray request time to land before checking that the server stored nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(store, "feedback").exists());
        assertEquals(0, rows(activity));
    }

    @Test
    public void aFailedSendLeavesTheMessageUnsentAndKeepsTheDraft() throws Exception {
        // The server cannot store the feedback, so it answers 500.
        assertTrue(new File(store, "feedback").createNewFile());
        final FeedBackCamMoreActivity activity = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup().get();
        send(activity, "Crashes on start");
        // A failed send adds no row, so the failure toast is what the test waits for.
        final String failed = activity.getString(R.string.feedback_fail);
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(activity));
        // The unsent text is kept as a draft in the cache preferences under content_cache.
        assertEquals("Crashes on start", activity.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("content_cache", null));

        // Without a network nothing is posted and the draft is kept too.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(activity, "Offline note");
        assertEquals(activity.getString(R.string.feedback_fail_by_without_network), ShadowToast.getTextOfLatestToast());
        assertEquals("Offline note", activity.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("content_cache", null));

        // A new screen restores the draft from content_cache into the message box.
        FeedBackCamMoreActivity again = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup().get();
        assertEquals("Offline note", ((EditText) again.findViewById(R.id.feedback_et_message)).getText().toString());
    }

    @Test
    public void aStoredReplyNewerThanTheLastSeenReachesTheListThroughTheService() throws Exception {
        // Replies live in a folder named by the uid. Each file is named by a time and holds the
        // reply text.
        File replies = new File(store, "replies/" + FeedbackUtils.getUid());
        assertTrue(replies.mkdirs());
        Files.write(new File(replies, "1000.txt").toPath(), "Already seen".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(replies, "2000.txt").toPath(), "Fixed in \"3.7\"".getBytes(StandardCharsets.UTF_8));
        // The last seen time is 1000, so 1000.txt is skipped and only 2000.txt is new, which gives
        // one row.
        RuntimeEnvironment.getApplication().getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putLong("time", 1000).commit();

        final FeedBackCamMoreActivity activity = Robolectric.buildActivity(FeedBackCamMoreActivity.class).setup().get();
        // Binding runs the service's fetch. The activity is built first so it is there to receive
        // the reply.
        Robolectric.buildService(GetFeedBackService.class).create().bind();
        idleUntil(() -> rows(activity) == 1);

        ListView list = (ListView) activity.findViewById(R.id.feedback_lv_message);
        FeedbackMessage reply = (FeedbackMessage) list.getAdapter().getItem(0);
        // The embedded quotes must survive the trip from file to list intact.
        assertEquals("Fixed in \"3.7\"", reply.content);
        assertEquals(1, reply.source);
        // getView builds row 0 fresh, and a reply row shows its unread marker.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.feedback_item_unread).getVisibility());
        // The last seen time moves to the newest reply, 2000, so a later fetch skips this reply.
        assertEquals(2000, activity.getSharedPreferences("cache", Context.MODE_PRIVATE).getLong("time", 0));
    }
}
