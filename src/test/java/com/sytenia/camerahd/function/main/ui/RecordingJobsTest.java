/*
 * Robolectric runs of MainCamActivity's collage, video and short-video modes, from a started
 * screen to saved files. The device gets a shadow camera and GL thread, copying codecs, a listed
 * H.264 encoder and the RECORD_AUDIO permission. Each test opens the screen, waits for the encoder
 * check and selects a mode index (3 collage, 4 video, 5 short video). It then drives the shutter
 * with raw touch events, draws GL frames by hand and advances the paused main looper. Results are
 * read from saved files, MediaStore inserts recorded by ShadowContentResolver and started activity
 * intents; static mode and recording flags are restored afterwards.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.media.MediaMuxerWrapper;
import com.sytenia.camerahd.function.main.util.ClickGuard;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Collage, video and short video, from the started camera screen to the saved file and its review. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingJobsTest {
    // IndicatorState.mode is static and selectIndex changes it, so it is saved here and put back
    // in tearDown.
    private int modeBefore;

    @Before
    public void setUp() {
        modeBefore = IndicatorState.mode;
        // The device: encoders that pass their input through, an H.264 encoder listed, the microphone allowed.
        ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        // A surface-input encoder for video/avc at 1920 × 1080 in the codec list, for the screen's
        // encoder lookup that openInMode waits on.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).build()).build());
        // Without this permission the screen would have no microphone to record from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The fast-click guard remembers the last tap of the test before, on a clock that starts again.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickKey", new Object());
    }

    @After
    public void tearDown() {
        // Codecs and the CameraApplication flags are static; resetting them keeps a failed
        // recording from leaking into the next test.
        ShadowMediaCodec.clearCodecs();
        IndicatorState.mode = modeBefore;
        CameraApplication.shortVideoEnabled = false;
        CameraApplication.isRecording = false;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(MainCamActivity activity, int action) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp, and (10, 10) lies inside the button.
        activity.takePhotoButton.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /** A tap on the shutter, then the frame drawn after it and the fast-click guard's half second. */
    private static void tapShutter(MainCamActivity activity) {
        touch(activity, MotionEvent.ACTION_DOWN);
        touch(activity, MotionEvent.ACTION_UP);
        // One drawn frame lets the GL thread act on the tap, and 600 ms clears the 500 ms guard,
        // so consecutive tapShutter calls always register.
        drawFrames(activity, 1);
        idle(600);
    }

    private static void drawFrames(MainCamActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            ((ShadowGLThread) Shadow.extract(activity.glRootView)).drawFrame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static MainCamActivity openInMode(int mode) throws InterruptedException {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // The screen's loading thread finds the encoder.
        for (int i = 0; i < 250 && !activity.mediaCodecSupported; i++) {
            Thread.sleep(20);
        }
        // Drains every intent the start queued, so later lookups see only what the test triggered.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        activity.indicatorView.selectIndex(mode);
        // A second on the looper lets the mode switch finish before the first tap.
        idle(1000);
        return activity;
    }

    /** The row the screen inserted into a MediaStore table last, or for the given file. */
    private static ContentValues insertedRow(MainCamActivity activity, Uri table, String... path) {
        // The loop keeps overwriting row, so the last matching insert wins; only the first path
        // argument is used, and none means any file.
        ContentValues row = null;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            String data = insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA);
            if (insert.getUri().equals(table) && (path.length == 0 || path[0].equals(data))) {
                row = insert.getContentValues();
            }
        }
        return row;
    }

    private static Intent nextStarted(MainCamActivity activity, Class<?> screen) {
        Intent intent;
        // Pops intents until one names the screen; the others are consumed and lost, and null
        // means none matched.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void eachCollageLayoutTakesItsCellsInTurnAndSavesOneCombinedImageThenReviewsIt() throws Exception {
        MainCamActivity activity = openInMode(3);
        // Manual collage: one cell a tap (the timing button goes 500 ms, 2 s, manual).
        activity.autoCollageButton.performClick();
        activity.autoCollageButton.performClick();
        // gridMode 0 is the manual timing the two clicks reach.
        assertEquals(0, activity.gridMode);
        // The surface is 1080 x 1440; each layout crops its cells to fill a square.
        int[][] layouts = {{R.id.ib_collage_1x2, 2, 1440}, {R.id.ib_collage_2x1, 2, 1080}, {R.id.ib_collage_2x2, 4, 2160},
                {R.id.ib_collage_1x3, 3, 1440}, {R.id.ib_collage_3x1, 3, 1080}, {R.id.ib_collage_3x3, 9, 3240}};
        for (int[] layout : layouts) {
            activity.findViewById(layout[0]).performClick();
            assertTrue(activity.collageActive);
            // Cleared so that the previous layout's file cannot satisfy this layout's checks.
            activity.cameraModeSwitch.outputFile = null;
            // Every cell but the last adds one bitmap and writes no file; the tap after the loop
            // completes the collage.
            for (int cell = 1; cell < layout[1]; cell++) {
                tapShutter(activity);
                assertEquals(cell, activity.cameraModeSwitch.bitmaps.size());
            }
            assertNull(activity.cameraModeSwitch.outputFile);
            tapShutter(activity);

            File saved = activity.cameraModeSwitch.outputFile;
            assertTrue(saved.length() > 0);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the bounds are decoded, which is enough to check the combined size.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(saved.getPath(), bounds);
            assertEquals(layout[2], bounds.outWidth);
            assertEquals(layout[2], bounds.outHeight);
            assertNotNull(insertedRow(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getPath()));
            // The saved image is handed to CamPhotoShowActivity under "saved_image_file".
            Intent review = nextStarted(activity, CamPhotoShowActivity.class);
            assertEquals(saved.getAbsolutePath(), review.getStringExtra("saved_image_file"));
            // The cells are dropped once combined, so the next layout starts empty.
            assertTrue(activity.cameraModeSwitch.bitmaps.isEmpty());
            idle(1000);
        }
    }

    @Test
    public void aCollageCancelledMidwayDiscardsItsCells() throws Exception {
        MainCamActivity activity = openInMode(3);
        activity.autoCollageButton.performClick();
        activity.autoCollageButton.performClick();
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        tapShutter(activity);
        tapShutter(activity);
        // "None" on the collage page leaves collage mode mid-way.
        activity.findViewById(R.id.ib_ratio_1x1).performClick();
        assertFalse(activity.collageActive);
        // Leaving the layout discards the two cells already taken.
        assertTrue(activity.cameraModeSwitch.bitmaps.isEmpty());
        idle(1000);

        // The same layout again starts from its first cell.
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        activity.cameraModeSwitch.outputFile = null;
        tapShutter(activity);
        tapShutter(activity);
        // Two taps give two bitmaps out of four, not leftovers plus new ones, and the unfinished
        // collage writes no file.
        assertEquals(2, activity.cameraModeSwitch.bitmaps.size());
        assertNull(activity.cameraModeSwitch.outputFile);
    }

    @Test
    public void inVideoModeATapStartsAndATapStopsARecordingThatIsSavedAndScanned() throws Exception {
        MainCamActivity activity = openInMode(4);
        assertTrue(activity.videoMode);
        tapShutter(activity);
        assertTrue(activity.recordingVideo);
        // Kept before stopping, so the stopped state of this recording's own wrapper can be
        // checked.
        MediaMuxerWrapper recorder = activity.glRender.recorder;
        assertNotNull(activity.glRender.videoRecorder);
        // Thirty frames give the video encoder input before the stop.
        drawFrames(activity, 30);
        tapShutter(activity);
        assertFalse(activity.recordingVideo);
        assertFalse(recorder.recording);

        ContentValues row = null;
        // Saving runs off the main thread, so this polls up to 100 times, each a 20 ms sleep plus
        // 100 ms of looper time. If no video row appears, row stays null and the next line fails.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(20);
            idle(100);
            row = insertedRow(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        assertEquals("video/mp4", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        assertTrue(path.endsWith(".mp4") && new File(path).length() > 0);
    }

    @Test
    public void aRecordingThatCannotBeSetUpEndsAtOnceAndSaysItWasNotSaved() throws Exception {
        MainCamActivity activity = openInMode(4);
        // A first recording is saved; what it leaves in the renderer must not pass for the next one.
        tapShutter(activity);
        drawFrames(activity, 5);
        tapShutter(activity);
        // The save folder cannot be written any more (a file stands in its place).
        File folder = new File(activity.settingsHelper.getSaveFolder());
        // Files are deleted first, since only an empty folder can be deleted; a plain file then
        // takes its path.
        for (File saved : folder.listFiles()) {
            saved.delete();
        }
        assertTrue(folder.delete() && folder.createNewFile());
        tapShutter(activity);
        // Setting up the recorder fails, so the screen never enters recording and shows the
        // not-saved message.
        assertFalse(activity.recordingVideo);
        assertEquals(activity.getString(R.string.failed_to_save_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachVideoSizeSetsTheRecordingSizeItsListenerNames() throws Exception {
        MainCamActivity activity = openInMode(4);
        // Each entry is layout id, then the width and height the recorder's event source should
        // get; width is the short side, e.g. HD gives 720 × 1280.
        int[][] sizes = {{R.id.vidoe_size_vga_layout, 480, 640}, {R.id.vidoe_size_hd_layout, 720, 1280},
                {R.id.vidoe_size_fhd_layout, 1080, 1920}, {R.id.vidoe_size_uhd_layout, 2160, 3840},
                {R.id.vidoe_size_1_1_layout, 1080, 1080}};
        for (int[] size : sizes) {
            activity.findViewById(size[0]).performClick();
            idle(500);
            tapShutter(activity);
            // The event source's width and height are private, hence the reflection reads.
            Object source = activity.glRender.recorder.videoEncoder.recordSurface.eventSource;
            assertEquals(size[1], (int) ReflectionHelpers.getField(source, "width"));
            assertEquals(size[2], (int) ReflectionHelpers.getField(source, "height"));
            // The second tap stops this recording before the next size is chosen.
            tapShutter(activity);
        }
    }

    @Test
    public void inVideoModeTheVideoSizeButtonShowsAndOpensTheSizeList() throws Exception {
        MainCamActivity activity = openInMode(4);
        assertEquals(View.VISIBLE, activity.shutterButton.getVisibility());

        // In video mode this button opens the size list in the indicator row; picking VGA closes
        // it and shows the VGA icon.
        activity.shutterButton.performClick();
        assertEquals(View.VISIBLE, activity.indicatorRow.getVisibility());
        activity.findViewById(R.id.vidoe_size_vga_layout).performClick();
        assertEquals(View.GONE, activity.indicatorRow.getVisibility());
        assertEquals(R.drawable.ic_video_vga, shadowOf(activity.shutterButton.getDrawable()).getCreatedFromResId());
    }

    /** Holds the shutter until the short video has started recording. */
    private static void holdUntilRecording(MainCamActivity activity) {
        // Only a down event: the shutter stays pressed while a second of looper time starts the
        // recording.
        touch(activity, MotionEvent.ACTION_DOWN);
        idle(1000);
        assertTrue(CameraApplication.isRecording);
        drawFrames(activity, 20);
    }

    @Test
    public void holdingTheShutterInShortVideoModeRecordsAndOpensTheVideo() throws Exception {
        MainCamActivity activity = openInMode(5);
        holdUntilRecording(activity);
        // Released before 1.2 s, the recording stops 1.9 s after it began.
        touch(activity, MotionEvent.ACTION_UP);
        // Two seconds of looper time cover the 1.9 s stop and the saving that follows.
        idle(2000);

        assertFalse(CameraApplication.isRecording);
        Intent video = nextStarted(activity, ShowVideoCamActivity.class);
        // The recorded file reaches ShowVideoCamActivity under "saved_media_file".
        String path = video.getStringExtra("saved_media_file");
        assertTrue(path.endsWith(".mp4") && new File(path).length() > 0);
    }

    @Test
    public void aShortVideoReleasedBeforeItStartsRecordsNothing() throws Exception {
        final MainCamActivity activity = openInMode(5);
        touch(activity, MotionEvent.ACTION_DOWN);
        // The finger lifts once the hold has begun, before the ring has grown (350 ms) and the recording starts.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                touch(activity, MotionEvent.ACTION_UP);
            }
        }, ViewConfiguration.getLongPressTimeout() + 100);
        idle(3000);
        assertFalse(CameraApplication.isRecording);
        // No recorder was made and no screen started, so nothing was recorded.
        assertNull(activity.glRender.videoRecorder);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aShortVideoStopsItselfAfter11Seconds() throws Exception {
        MainCamActivity activity = openInMode(5);
        holdUntilRecording(activity);
        // The cap is on the wall clock: the screen's timer ticks every 100 ms while the shutter is held.
        while (CameraApplication.isRecording && System.currentTimeMillis() - activity.recordStartTime < 14000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long length = System.currentTimeMillis() - activity.recordStartTime;
        assertFalse(CameraApplication.isRecording);
        // The measured length must fall just past the 11 s cap, within 1.5 s of slack.
        assertTrue(length > 11000 && length < 12500);
        Intent video = nextStarted(activity, ShowVideoCamActivity.class);
        // The duration passed on is in whole seconds: 11.
        assertEquals(11, video.getIntExtra("video_time", 0));
        // The finger is lifted only after the check, so the stop came from the cap and not from a
        // release.
        touch(activity, MotionEvent.ACTION_UP);
    }
}
