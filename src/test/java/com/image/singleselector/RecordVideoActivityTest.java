/*
 * Drives the video player screen in Robolectric with native graphics. A WAV clip written to the
 * cache directory plays through ExoPlayer. A content provider registered under the "media"
 * authority serves the clip's details and records the image rows the screen inserts and deletes.
 * Tests cover the play, pause, loop, seek and speed controls, the info dialog, and frame grabs
 * saved as JPEGs whose dialog keeps, shares or deletes them. The grabbed frames come from
 * ShadowMediaMetadataRetriever, filled in setUp for the clip's path.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVideoActivityTest {
    /**
     * One provider per test instance, so its image rows start empty for each test; setUp registers
     * it.
     */
    private final MediaProvider media = new MediaProvider();
    private File video;

    /**
     * The media store: the video's row, and image rows (_id, _data, mime_type) as they are added.
     */
    private static class MediaProvider extends ContentProvider {
        /**
         * Each row is {_id, _data, mime_type}, kept in insertion order, which the share check
         * relies on to find the first row with a given path.
         */
        final List<Object[]> images = new ArrayList<>();
        /**
         * The clip's row, in the column order of the video query; setUp fills it.
         */
        Object[] video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any URI whose path contains "video" gets the video table, and every other URI gets
            // the image table.
            if (uri.getPath().contains("video")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size", "width", "height", "duration", "datetaken"});
                // Another clip's row comes first, so the info test passes only when the screen
                // uses the clip's own row rather than the first one.
                cursor.addRow(new Object[]{1, "other.mp4", "/other.mp4", 1, 1, 1, 1, 1});
                cursor.addRow(video);
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type"});
            for (Object[] row : images) {
                // With selection arguments, only rows whose _data equals the first argument are
                // returned; with none, all rows are.
                if (args == null || args[0].equals(row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new _id is the row count after adding, 1 for the first insert, and the returned
            // URI ends in that same number, so the screen gets back a URI naming the row it added.
            images.add(new Object[]{images.size() + 1, values.getAsString("_data"), values.getAsString("mime_type")});
            return Uri.withAppendedPath(uri, String.valueOf(images.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only a selection written exactly as "_id=<id>" matches; any other form deletes
            // nothing and returns 0.
            return images.removeIf(row -> selection.equals("_id=" + row[0])) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The clip with 160 x 120 frames, in the media store with its details.
     */
    @Before
    public void setUp() throws Exception {
        // Routes the app's ContentResolver calls for the "media" authority to this test's
        // provider.
        ShadowContentResolver.registerProviderInternal("media", media);
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_2.clip.mp4");
        // Values follow the video columns: _id 2, the file name, its path, 5000000 bytes, 160 by
        // 120, a 3000 ms duration and a taken time; the info test expects them back.
        media.video = new Object[]{2, "VID_2.clip.mp4", video.getPath(), 5000000, 160, 120, 3000, 1500000000000L};
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3366CC);
        // The first frame, as the shadow gives it, and the last
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        // Frame times are in microseconds, so 3000000 is the clip's 3 s end.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 3000000, frame);
    }

    /**
     * A 3 s clip: mono 16-bit PCM silence in a WAV container, which the player reads and plays
     * without a decoder.
     */
    public static void writeClip(File file) throws Exception {
        // 8000 samples per second × 2 bytes per sample × 3 seconds = 48000 bytes of audio data.
        int data = 8000 * 2 * 3;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header holds the RIFF size (36 plus the data length) and a 16-byte fmt
        // chunk. That chunk gives format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 (8000 × 2),
        // block align 2 and 16 bits. The data chunk's length comes last, and every field is
        // little-endian by the buffer's order.
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(header.array());
            // Extends the file to header plus data, 48044 bytes, without writing the samples one
            // by one.
            out.setLength(44 + data);
        }
    }

    private RecordVideoActivity open() throws Exception {
        writeClip(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class)
                .putExtra("saved_media_file", video.getPath());
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Opens the clip and lets it play to its end, where it stays: no more player events come.
     */
    private RecordVideoActivity openEnded() throws Exception {
        RecordVideoActivity activity = open();
        // ExoPlayer plays on its own thread, so each try sleeps 10 ms of real time and then
        // advances the main looper by 100 ms to deliver the player's events. 200 tries allow about
        // 2 s of real time before the assertion fails.
        for (int i = 0; i < 200 && !activity.inSnapshot; i++) {
            Thread.sleep(10);
            idle(100);
        }
        // inSnapshot is true while the clip rests at its end, which the tests check after each
        // control.
        assertTrue(activity.inSnapshot);
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(RecordVideoActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void playsWithPauseLoopSeekAndSpeeds() throws Exception {
        RecordVideoActivity activity = openEnded();
        // Play at the end starts the clip again; then it pauses and plays
        click(activity, R.id.btn_play);
        assertFalse(activity.inSnapshot);
        assertEquals(0, activity.player.getCurrentPosition());
        assertTrue(activity.player.getPlayWhenReady());
        click(activity, R.id.btn_play);
        assertFalse(activity.player.getPlayWhenReady());
        click(activity, R.id.btn_play);
        assertTrue(activity.player.getPlayWhenReady());

        SeekBar seekBar = activity.findViewById(R.id.video_sb);
        // Calls the bar's listener directly as a user change to 1500. The player position then
        // equals the progress, so progress is in milliseconds.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        assertEquals(1500, activity.player.getCurrentPosition());

        // Looping starts the ended clip again; without it the clip stays at its end
        click(activity, R.id.btn_loop);
        activity.onPlaybackStateChanged(Player.STATE_ENDED);
        assertFalse(activity.inSnapshot);
        assertEquals(0, activity.player.getCurrentPosition());
        click(activity, R.id.btn_loop);
        activity.onPlaybackStateChanged(Player.STATE_ENDED);
        assertTrue(activity.inSnapshot);

        click(activity, R.id.speed_0_5);
        assertEquals(0.5f, activity.player.getPlaybackParameters().speed, 0);
        click(activity, R.id.speed_2);
        assertEquals(2f, activity.player.getPlaybackParameters().speed, 0);
        // The clip was at its end after the loop check, so choosing a speed also clears
        // inSnapshot; only the chosen speed's label takes the -542923 colour.
        assertFalse(activity.inSnapshot);
        assertEquals(-542923, activity.speed2Label.getCurrentTextColor());
        assertEquals(-1, activity.speed05Label.getCurrentTextColor());
    }

    @Test
    public void infoShowsTheVideoDetailsFromTheMediaStore() throws Exception {
        RecordVideoActivity activity = open();
        click(activity, R.id.btn_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name drops only the last extension of VID_2.clip.mp4. 3000 ms shows as 00:03, and
        // 5000000 bytes as 4 MB, which is 5000000 / 1048576 ≈ 4.77 cut to a whole number.
        assertEquals("Name: VID_2.clip", text(dialog, R.id.title));
        assertEquals("Width: 160", text(dialog, R.id.width));
        assertEquals("Height: 120", text(dialog, R.id.height));
        assertEquals("Duration: 00:03", text(dialog, R.id.duration));
        assertEquals("Size: 4 MB", text(dialog, R.id.size));
        assertEquals("Path: " + video.getPath(), text(dialog, R.id.path));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Grabs the frame shown and returns the JPEG written for it.
     */
    private File grab(RecordVideoActivity activity) {
        // Tapping shoot grabs the frame shown; 200 ms of main-looper time runs the queued
        // follow-up work so savedShotPath is set before it is read.
        click(activity, R.id.btn_shoot);
        idle(200);
        return new File(activity.savedShotPath);
    }

    @Test
    public void aGrabbedFrameIsSavedAsAJpegInTheMediaStoreAndItsDialogKeepsSharesOrDeletesIt() throws Exception {
        final List<String> saved = new ArrayList<>();
        // Registered before the activity opens so the broadcast sent on save is caught; each one
        // adds its path to saved.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.add(intent.getStringExtra("video_shoot_image_path"));
            }
        }, new IntentFilter("refresh_video_shoot_image"));
        // Played to its end, the grab takes the last frame
        RecordVideoActivity activity = openEnded();

        File shot = grab(activity);
        // The shot is written to DCIM/Camera and decodes as a 160-pixel-wide image, the width of
        // the frames added in setUp.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), shot.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(160, jpeg.getWidth());
        // The row is inserted when the frame is grabbed, before any dialog button is tapped.
        assertEquals(1, media.images.size());
        assertEquals(shot.getPath(), media.images.get(0)[1]);
        assertEquals("image/jpg", media.images.get(0)[2]);
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_save).performClick();
        // LocalBroadcastManager delivers through the main looper, so the saved broadcast arrives
        // only after this idle.
        idle(0);
        assertTrue(shot.exists());
        assertEquals(shot.getPath(), saved.get(0));

        // The row shared is the first with the shot's path (grabs within one second share a name)
        final String path = grab(activity).getPath();
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_share).performClick();
        idle(0);
        // The share starts as a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Object row = media.images.stream().filter(r -> r[1].equals(path)).findFirst().get()[0];
        assertEquals(Uri.parse("content://media/external/images/media/" + row), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(path).exists());

        shot = grab(activity);
        int rows = media.images.size();
        // rows is counted after this grab inserted its row, so deleting is expected to remove
        // exactly that one.
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_delete).performClick();
        idle(0);
        assertFalse(shot.exists());
        assertEquals(rows - 1, media.images.size());

        // Leaving the dialog without a button deletes the shot as well
        shot = grab(activity);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertFalse(shot.exists());
    }
}
