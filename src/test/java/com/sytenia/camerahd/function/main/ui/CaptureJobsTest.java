/*
 * Drives MainCamActivity, opened by MainCamActivityStartTest.openCameraScreen with a shadowed
 * camera, GL thread and face detector, through real shutter touches and menu taps. Each capture is
 * proven by polling the shadow content resolver's MediaStore inserts for non-empty files. idle
 * advances the paused main looper while Thread.sleep gives background save and processing threads
 * real time, so most tests mix the two. freshStart resets shared static state before and after
 * each test and runs AsyncTask work inline. Helpers sample pixels of the test card with
 * per-channel tolerances.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.effects.face.ShadowFaceDetector;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.util.ClickGuard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The capture jobs of the camera screen from its shutter to the saved file: photo (with its
 * review), burst, self-timer and HDR, on the test camera, whose pictures are a test card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class, ShadowFaceDetector.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobsTest {

    /**
     * The screen's static state as a fresh start has it, before and after each test: photo mode,
     * and no last tap (the fast-click guard keeps its time across tests while each test's clock
     * restarts).
     */
    @Before
    @After
    public void freshStart() {
        IndicatorState.mode = 3;
        CameraApplication.shortVideoEnabled = false;
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickKey", new Object());
        // The start's gallery-thumbnail load finishes before a shot, as it does on a device.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            // Runs the task on the calling thread, so execute returns only once the AsyncTask's
            // work is done.
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    @Test
    public void shutterTapSavesTheCameraPictureShowsItInTheGalleryAndReviewsIt() throws Exception {
        setPreference("preference_review_pictures", true);
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // Drains what the start opened, so the next started activity read later comes from the
        // shot.
        clearStartedActivities(activity);

        tap(activity.takePhotoButton);
        List<File> photos = waitForPhotos(activity, 1);

        File photo = photos.get(0);
        Camera.Size size = activity.glController.cameraSession.camera.getParameters().getPictureSize();
        // The saved file has the camera's picture size and shows the card unchanged.
        assertTestCard(BitmapFactory.decodeFile(photo.getPath()), size.width, size.height, 1f);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.civ_gallery)).getDrawable()).getBitmap();
        // Pixel (1, 1) lies in the white bar, the first of the card's top bars.
        assertNear(Color.WHITE, thumbnail.getPixel(1, 1));
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(CamPhotoShowActivity.class.getName(), review.getComponent().getClassName());
        // The review screen receives the saved path under "saved_image_file".
        assertEquals(photo.getPath(), review.getStringExtra("saved_image_file"));
    }

    @Test
    public void withReviewOffThePhotoIsSavedAndNoReviewOpens() throws Exception {
        setPreference("preference_review_pictures", false);
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        clearStartedActivities(activity);

        tap(activity.takePhotoButton);

        assertTrue(waitForPhotos(activity, 1).get(0).length() > 0);
        // No activity was started once the start's ones were drained.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void holdingTheShutterTakesABurstOfFivePhotos() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        long t = SystemClock.uptimeMillis();
        // Only the down is sent: the burst runs while the shutter stays pressed.
        activity.takePhotoButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));

        List<File> photos = waitForPhotos(activity, 5);
        // Extra looper time with the finger still down shows that the burst stops at five by
        // itself.
        idle(2000);
        // The up keeps the down's time t as its downTime.
        activity.takePhotoButton.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(500);

        assertEquals(5, savedPhotos().size());
        // Five distinct paths mean that no shot overwrote another.
        assertEquals(5, new java.util.HashSet<>(photos).size());
        for (File photo : photos) {
            assertTrue(photo.length() > 0);
        }
    }

    @Test
    public void theSelfTimerDelaysTheShotByItsSeconds() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // Entry 4 switches the self-timer to three seconds.
        tapMoreMenuItem(activity, 4);
        assertEquals("timer_3s", activity.settingStates.get(4));

        tap(activity.takePhotoButton);
        // The check falls before three seconds pass on either clock: 200 ms of looper time and
        // about 2.2 s of real time.
        idle(100);
        Thread.sleep(2000);
        idle(100);
        // isProModeActive is true during the countdown and false again after the shot.
        assertTrue(activity.isProModeActive());
        assertEquals(0, savedPhotos().size());

        assertEquals(1, waitForPhotos(activity, 1).size());
        assertFalse(activity.isProModeActive());
    }

    @Test
    public void aSecondTapCancelsTheSelfTimer() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        tapMoreMenuItem(activity, 4);

        tap(activity.takePhotoButton);
        // 600 ms into the countdown, the second tap cancels it.
        idle(600);
        tap(activity.takePhotoButton);

        assertEquals(activity.getString(R.string.cancelled_timer), ShadowToast.getTextOfLatestToast());
        // Well past the 3 s the timer would have run, in both real and looper time, nothing is
        // saved.
        Thread.sleep(3500);
        idle(500);
        assertEquals(0, savedPhotos().size());
    }

    @Test
    public void withHdrOnTheShutterMergesThreeExposuresIntoOnePhoto() throws Exception {
        // A full-level camera2 rear camera and 4 GB of memory offer HDR
        CameraCharacteristics rear = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Full hardware level on camera2 camera id "0".
        shadowOf(rear).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", rear);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 << 20 bytes = 4 GiB.
        memory.totalMem = 4096L << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // Entry 1 turns HDR on.
        tapMoreMenuItem(activity, 1);
        assertEquals("hdr_on", activity.settingStates.get(1));

        tap(activity.takePhotoButton);
        List<File> photos = waitForPhotos(activity, 1);
        // Extra looper time after the first save, so a stray extra file would show in the count
        // below.
        idle(1000);

        assertEquals(1, savedPhotos().size());
        Bitmap merged = BitmapFactory.decodeFile(photos.get(0).getPath());
        Camera.Size size = activity.glController.cameraSession.camera.getParameters().getPictureSize();
        assertEquals(size.width, merged.getWidth());
        // Merged and tone mapped: the dark end of the grey ramp (32 in one exposure) is lifted
        assertTrue(Color.red(merged.getPixel(size.width / 8, size.height * 5 / 6)) > 64);
        // width / 16 is the centre of the first, white bar (bar i is centred at width × (2i + 1) /
        // 16), which must stay white.
        assertNear(Color.WHITE, merged.getPixel(size.width / 16, size.height / 3));
        // The camera's exposure compensation reads 0 once the HDR shot is done.
        assertEquals(0, activity.glController.cameraSession.camera.getParameters().getExposureCompensation());
    }

    @Test
    public void hdrFailureCodeOneClearsTheFramesAndAnyOtherSavesTheFirst() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();

        // Frames of unequal sizes: code 1, nothing saved
        activity.glController.cameraSession.burstCallback.onBurst(Arrays.asList(jpeg(80, 60), jpeg(80, 60), jpeg(60, 80)));
        // The frames go straight to the session's burst callback; 60 × 80 has as many pixels as 80
        // × 60 but a different shape. The idle gives the failed merge time to be handled, and no
        // file is registered.
        idle(500);
        assertEquals(0, savedPhotos().size());

        // Two frames: code 0, the first frame is saved as it is
        activity.glController.cameraSession.burstCallback.onBurst(Arrays.asList(jpeg(80, 60), jpeg(40, 30)));
        // A width of 80 identifies the first frame rather than the 40 × 30 second one.
        assertEquals(80, BitmapFactory.decodeFile(waitForPhotos(activity, 1).get(0).getPath()).getWidth());
    }

    @Test
    public void aSquarePhotoOnACameraWithoutASquareSizeIsTheShortSideSquare() throws Exception {
        // No 1:1 picture size: square mode clips the square from the drawn frame
        Camera.open(0).getParameters().set("picture-size-values", "800x600,1920x1080");
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // Index 2 is the square mode; the idle lets the switch settle.
        activity.indicatorView.selectIndex(2);
        idle(1000);

        tap(activity.takePhotoButton);
        idle(600);
        ((ShadowGLThread) Shadow.extract(activity.glRootView)).drawFrame();

        // The saved square's side is the shorter side of the picture size, for example 600 for 800
        // × 600.
        Bitmap photo = BitmapFactory.decodeFile(waitForPhotos(activity, 1).get(0).getPath());
        Camera.Size size = activity.glController.cameraSession.camera.getParameters().getPictureSize();
        assertEquals(Math.min(size.width, size.height), photo.getWidth());
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    @Test
    public void withSlimFaceOnAFaceInThePreviewReachesTheEffectAndASquarePhotoIsSaved() throws Exception {
        // Square mode, then slim face from the beauty panel (closed with Back)
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        activity.indicatorView.selectIndex(2);
        idle(1000);
        tap(activity.beautyButton);
        idle(600);
        activity.findViewById(R.id.face_lift).performClick();
        activity.findViewById(R.id.facelift_level_2).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(600);
        // The effect flag and the square mode both hold after the panel closes.
        assertTrue(activity.stickerActive);
        assertEquals(2, IndicatorState.getMode());

        // A preview frame with two dark eyes one above the other (upright once turned as previewed)
        Camera camera = activity.glController.cameraSession.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame: a luma plane of width × height bytes plus half as much chroma, with
        // 128 as neutral chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Luma is 20 within height / 30 of two points at (width / 2, height / 2 ± height / 8)
            // and 180 elsewhere; for a 640 × 480 frame that gives discs of radius 16 at (320, 180)
            // and (320, 300).
            frame[i] = (byte) (Math.hypot(i % size.width - size.width / 2, Math.abs(i / size.width - size.height / 2) - size.height / 8) < size.height / 30 ? 20 : 180);
        }
        ((ShadowTestCamera) Shadow.extract(camera)).invokePreviewCallback(frame);
        // Up to 100 drawn frames 20 ms apart, stopping at the first detected face, since the face
        // count only updates as frames are drawn and time passes.
        for (int i = 0; i < 100 && activity.glRender.faceCount == 0; i++) {
            drawFrame(activity);
            Thread.sleep(20);
        }
        assertEquals(1, activity.glRender.faceCount);

        tap(activity.takePhotoButton);
        idle(100);
        // The square photo is cut from a drawn frame, so one is drawn after the shutter.
        drawFrame(activity);
        assertEquals(1, waitForPhotos(activity, 1).size());
    }

    @Test
    public void theShutterSoundSettingMutesTheSessionAndTheCamerasOwnSound() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        CameraSession session = activity.glController.cameraSession;
        ShadowCamera camera = Shadow.extract(session.camera);
        // off, as a fresh install has it
        assertTrue(session.muted);
        assertFalse(camera.isShutterSoundEnabled());

        // Entry 5 turns the shutter sound on, and both the session flag and the camera's own
        // setting follow it.
        tapMoreMenuItem(activity, 5);
        assertEquals("sound_on", activity.settingStates.get(5));
        assertFalse(session.muted);
        assertTrue(camera.isShutterSoundEnabled());
    }

    @Test
    public void withStraightenOnThePhotoIsTurnedLevelAndFillsItsCorners() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // Entry 10 turns straightening on.
        tapMoreMenuItem(activity, 10);
        assertEquals("straighten_on", activity.settingStates.get(10));
        // the phone held 30 degrees clockwise from upright
        activity.accelX = 30;

        tap(activity.takePhotoButton);
        Bitmap photo = BitmapFactory.decodeFile(waitForPhotos(activity, 1).get(0).getPath());
        Camera.Size size = activity.glController.cameraSession.camera.getParameters().getPictureSize();
        assertEquals(size.width, photo.getWidth());
        // The straightened photo keeps the picture size.
        assertEquals(size.height, photo.getHeight());
        // The 4:3 card turned 30 degrees clockwise and enlarged to cover the frame: the top right
        // corner shows the red bar (the black bar unturned), the bottom left the ramp's grey 87 (0
        // unturned); turned but not enlarged, both would be empty.
        assertNear(Color.RED, photo.getPixel(size.width - 3, 2));
        // Samples sit two to three pixels in from the corners, away from the edge pixels.
        assertNear(Color.rgb(87, 87, 87), photo.getPixel(2, size.height - 3));
    }

    private static void setPreference(String key, boolean value) {
        // commit() writes synchronously, so the value is stored before the screen opens and reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    private static void clearStartedActivities(MainCamActivity activity) {
        // Each call pops one recorded intent; the loop ends when none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
    }

    private static void tap(View view) {
        // Down and up at (10, 10), 50 ms apart in event time; the caller idles the looper
        // afterwards.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Opens the "more" menu and taps its entry (1 HDR, 4 self-timer).
     */
    private static void tapMoreMenuItem(MainCamActivity activity, int position) {
        activity.moreButton.performClick();
        // Gives the menu's list time to lay out, so that findViewHolderForAdapterPosition finds a
        // holder instead of null; the tests also use entry 5 (shutter sound) and entry 10
        // (straighten).
        idle(500);
        activity.bottomTabRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    private static void drawFrame(MainCamActivity activity) {
        ((ShadowGLThread) Shadow.extract(activity.glRootView)).drawFrame();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The files of the photos registered in the media store so far.
     */
    private static List<File> savedPhotos() {
        // Insert statements are kept in order; only rows into the external images table count, and
        // each file comes from its DATA column.
        List<File> photos = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement row : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            if (row.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                photos.add(new File(row.getContentValues().getAsString(MediaStore.Images.Media.DATA)));
            }
        }
        return photos;
    }

    /**
     * Runs the screen until count photos are registered and written, and each lies in the
     * settings' folder.
     */
    private static List<File> waitForPhotos(MainCamActivity activity, int count) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus 20 ms real time, which is about 10 s on the
        // looper and 2 s of wall clock before giving up.
        for (int i = 0; i < 100; i++) {
            idle(100);
            Thread.sleep(20);
            List<File> photos = savedPhotos();
            // Enough rows is not sufficient: every registered file must also have content, so a
            // row inserted before its bytes are written keeps the wait going.
            boolean written = photos.size() >= count;
            for (File photo : photos) {
                written &= photo.length() > 0;
            }
            if (written) {
                for (File photo : photos) {
                    // Each path must equal the settings helper's file for that name.
                    assertEquals(activity.settingsHelper.getSavedFile(photo.getName()), photo);
                }
                return photos;
            }
        }
        // On timeout, the message lists what was registered.
        throw new AssertionError("photos registered: " + savedPhotos());
    }

    /**
     * ShadowTestCamera's card: eight colour bars over the top two thirds, a grey ramp below.
     */
    private static void assertTestCard(Bitmap picture, int width, int height, float gain) {
        assertNotNull(picture);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        int[] bars = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE, Color.BLACK};
        for (int i = 0; i < bars.length; i++) {
            // Bar i is sampled at its centre column, width × (2i + 1) / 16; at width 800, bar 3
            // (green) is read at x = 350, inside 300..400.
            assertNear(bars[i], picture.getPixel(width * (2 * i + 1) / 16, height / 3));
        }
        // Row height × 5 / 6 is the middle of the bottom third, where the ramp's centre column is
        // mid grey.
        assertNear(Color.rgb(128, 128, 128), picture.getPixel(width / 2, height * 5 / 6));
    }

    private static void assertNear(int expected, int actual) {
        // Red, green and blue are compared (shifts 16, 8 and 0) and alpha is ignored; each must be
        // within 12 levels, so 0xF5 passes against 0xFF but 0xF0 does not.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            assertTrue(Integer.toHexString(actual) + " not near " + Integer.toHexString(expected),
                    Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 12);
        }
    }

    private static byte[] jpeg(int width, int height) {
        // A uniform grey frame of the given size, JPEG-encoded at quality 90, stands for one
        // camera frame of a burst.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
