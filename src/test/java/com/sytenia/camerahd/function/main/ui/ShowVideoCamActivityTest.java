/*
 * Exercises the video review screen, opened with a saved file path and a length in seconds. Setup
 * writes a clip into DCIM/Camera, registers an in-memory media provider, runs AsyncTasks inline
 * and registers frames with the metadata retriever shadow. Saving, cancelling, sharing and GIF
 * making can then be checked against provider rows, the file on disk, scanned paths, toasts and
 * started intents. Checks that wait on the player or on a background thread poll with short real
 * sleeps between looper idles, bounded by a loop count.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.image.singleselector.RecordVideoActivityTest;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenia.camerahd.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowVideoCamActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty provider.
     */
    private final MediaProvider media = new MediaProvider();
    private File camera;
    private File video;

    /**
     * The media store's video rows: _id and _data.
     */
    private static class MediaProvider extends ContentProvider {
        /**
         * Each row is {id, path}, where the id is the list size plus one at insert time.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection and selection and returns every row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            rows.forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A wrong MIME type throws an AssertionError inside the screen's insert call.
            assertEquals("video/mp4", values.getAsString("mime_type"));
            rows.add(new Object[]{rows.size() + 1, values.getAsString("_data")});
            // The first insert gets id 1 and a URI ending in "/1". Ids come from the list size, so
            // they can repeat after a delete.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Matches only a selection of exactly "_id=N". A null selection throws. Returns 1 when
            // any row was removed.
            return rows.removeIf(row -> selection.equals("_id=" + row[0])) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A clip in DCIM/Camera whose frames are 160 x 120, one each quarter second of its 3 s.
     */
    @Before
    public void setUp() throws Exception {
        // AsyncTasks then run synchronously on the thread that executes them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowContentResolver.registerProviderInternal("media", media);
        // Public folders under external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        video = new File(camera, "VID_1.mp4");
        RecordVideoActivityTest.writeClip(video);
        // Registers 13 frames at 0, 250000 … 3000000 µs, numbered 0 to 12.
        for (long us = 0; us <= 3000000; us += 250000) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), us, frame((int) us / 250000));
        }
        // The first frame, as the shadow gives it
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame(0));
    }

    private static Bitmap frame(int n) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Each frame is an opaque grey of level n * 0x15. Frame 12 gives 0xFCFCFC, the highest
        // level that still fits in one byte per channel.
        bitmap.eraseColor(0xFF000000 | n * 0x151515);
        return bitmap;
    }

    private ShowVideoCamActivity open(int seconds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVideoCamActivity.class)
                .putExtra("saved_media_file", video.getPath())
                .putExtra("video_time", seconds);
        // setup() runs create, start and resume. The not-finishing check confirms the screen
        // accepted the extras.
        ShowVideoCamActivity activity = Robolectric.buildActivity(ShowVideoCamActivity.class, intent).setup().get();
        idle(200);
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(ShowVideoCamActivity activity, int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs only the tasks that are due now.
        idle(0);
    }

    @Test
    public void playsTheVideoAndStartsItAgainAtItsEnd() throws Exception {
        ShowVideoCamActivity activity = open(3);
        // The player is a private field, so it is read by reflection.
        SimpleExoPlayer player = ReflectionHelpers.getField(activity, "player");
        final List<Integer> states = new ArrayList<>();
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        // Up to 200 rounds of 10 ms real sleep plus 100 ms of looper time.
        for (int i = 0; i < 200 && !restarted(states); i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertTrue(states.toString(), restarted(states));
        assertTrue(player.getPlayWhenReady());
    }

    /**
     * Ready again after its end: only the screen's seek back to the start gets it there.
     */
    private static boolean restarted(List<Integer> states) {
        int end = states.indexOf(Player.STATE_ENDED);
        // True when a READY state follows the first ENDED state.
        return end >= 0 && states.lastIndexOf(Player.STATE_READY) > end;
    }

    @Test
    public void saveKeepsTheVideoInTheMediaStoreAndCancelDeletesAnUnsavedOne() {
        ShowVideoCamActivity activity = open(3);
        click(activity, R.id.save_layout);
        assertEquals(1, media.rows.size());
        assertEquals(video.getPath(), media.rows.get(0)[1]);
        // Saving inserts one row for the clip and has it scanned.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        idle(500);
        assertTrue(activity.saveLayout.isEnabled());
        click(activity, R.id.cancel_layout);
        assertTrue(activity.isFinishing());
        // A saved video stays on disk when the screen is cancelled.
        assertTrue(video.exists());

        // A foreign row with id 7 goes first, ahead of the clip's row with id 1. Cancelling an
        // unsaved video deletes only "_id=1", leaving row 7 alone.
        media.rows.add(0, new Object[]{7, "/other.mp4"});
        activity = open(3);
        click(activity, R.id.cancel_layout);
        assertTrue(activity.isFinishing());
        assertFalse(video.exists());
        assertEquals(1, media.rows.size());
        assertEquals(7, media.rows.get(0)[0]);
    }

    @Test
    public void shareSendsTheVideoThroughTheFileProvider() throws Exception {
        ResolveInfo linkedin = new ResolveInfo();
        linkedin.activityInfo = new ActivityInfo();
        linkedin.activityInfo.packageName = "com.linkedin.android";
        linkedin.activityInfo.name = "Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), linkedin);
        ShowVideoCamActivity activity = open(3);
        click(activity, R.id.share_layout);
        assertEquals(View.VISIBLE, activity.snackbar.getVisibility());
        click(activity, R.id.share_more);
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.parse("content://com.sytenia.camerahd.fileprovider/external/DCIM/Camera/VID_1.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        int grant = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking keeps the check independent of any other flags set.
        assertEquals(grant, send.getFlags() & grant);

        click(activity, R.id.share_whatsapp);
        // The other target has no resolve info, so its tap shows the not-installed toast.
        assertTrue(ShadowToast.showedToast("You have not installed this app"));

        // The installed apps are listed on a thread of the page's own
        for (int i = 0; i < 100 && !(boolean) ReflectionHelpers.getField(activity, "linkedinInstalled"); i++) {
            Thread.sleep(10);
        }
        click(activity, R.id.share_linkedin);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.linkedin.android", send.getPackage());
        assertEquals("video/mp4", send.getType());
    }

    @Test
    public void gifIsMadeFromTheFramesAtTheConfigRateAndSizeAndScanned() throws Exception {
        ShowVideoCamActivity activity = open(3);
        // No idle follows, so the GIF is still being made when cancel is tapped.
        activity.gifLayout.performClick();
        // While it is being made the video cannot be left
        activity.findViewById(R.id.cancel_layout).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.video_to_gif_tip)));
        idle(0);
        assertFalse(activity.isFinishing());

        File gif = new File(camera, "VID_1.gif");
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // 12 images over 3 s is 4 per second, and 40 x 30 is the 160 x 120 frame scaled to a
        // quarter.
        assertEquals(12, reader.getNumImages(true));
        assertEquals(40, reader.getWidth(0));
        assertEquals(30, reader.getHeight(0));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(gif.getPath()));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.video_to_gif_done)));
        // The button stays disabled once the GIF is done.
        assertFalse(activity.gifLayout.isEnabled());

        // No length, no frames: nothing is written and the button can be tapped again
        gif.delete();
        // A length of 0 gives no frame times, so no GIF is written.
        activity = open(0);
        click(activity, R.id.gif_layout);
        assertFalse(gif.exists());
        assertTrue(activity.gifLayout.isEnabled());
    }
}
