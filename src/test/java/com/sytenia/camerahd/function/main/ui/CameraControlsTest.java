/*
 * Robolectric tests that drive the started camera screen through real clicks, touches and key
 * events, then read the result back from the session camera's Camera.Parameters, the default
 * shared preferences and the screen's static fields. The setup resets the statics a test may have
 * left, registers a front camera as id 1 and opens the screen. offer writes a capability into the
 * open camera and calls prepare so the controller rereads it, so it must run before the tap that
 * depends on it. tap waits out the click guard before clicking, and drawFrame runs the GL thread's
 * queued work after a camera switch.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.util.ClickGuard;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The flash, camera switch, zoom, ratio, "more" menu, exposure, focus and
 * pro controls of the started camera screen, each checked in the camera parameters the session
 * set and the preference stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraControlsTest {
    // A new screen per test; the helpers all reach the camera through its
    // glController.cameraSession.
    private MainCamActivity activity;
    private SharedPreferences preferences;

    // Robolectric keeps class statics between tests in one JVM, so every static the screen reads
    // or writes is set back here before a new screen opens.
    @Before
    public void openScreen() {
        // the app's static state as a fresh process has it
        IndicatorState.mode = 3;
        MainCamActivity.cameraReady = true;
        MainCamActivity.fullscreenRatio = false;
        // A new Object equals no key an earlier test stored, so the first tap of this test cannot
        // count as a repeat of an older click.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickKey", new Object());
        // Zero sizes make the screen measure preview and display again rather than reuse a
        // previous test's values.
        MainCamActivity.previewWidth = 0;
        MainCamActivity.previewHeight = 0;
        MainCamActivity.displayWidth = 0;
        MainCamActivity.displayHeight = 0;
        CameraController.scaleActive = false;
        // Camera id 1 faces front with orientation 270; the switch, front-flash and mirrored-focus
        // tests depend on it existing before the screen opens.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        activity = MainCamActivityStartTest.openCameraScreen();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    // A fresh read on every call, so an assertion sees what the session last wrote rather than a
    // stale copy.
    private Camera.Parameters parameters() {
        return activity.glController.cameraSession.camera.getParameters();
    }

    /** Gives the open camera more of what a device offers, as the controller reads it on opening. */
    private void offer(String key, String value) {
        // Reads, changes and writes back the whole parameter set, so values set earlier stay in
        // place.
        Camera.Parameters parameters = parameters();
        parameters.set(key, value);
        activity.glController.cameraSession.camera.setParameters(parameters);
        // Without prepare the controller keeps the capabilities it read when the camera opened and
        // ignores the new key.
        activity.glController.prepare();
    }

    // Builds max + 1 ratios, starting at 100 and rising by 10; offerZoom(3) gives
    // "100,110,120,130". Each offer calls prepare, so only the last one sees all three keys.
    private void offerZoom(int max) {
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= max; i++) {
            ratios.append(',').append(100 + i * 10);
        }
        offer("zoom-ratios", ratios.toString());
        offer("max-zoom", String.valueOf(max));
        offer("zoom-supported", "true");
    }

    // The main looper is paused, so posted and delayed work runs only when this moves its clock
    // forward.
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap, after the 500 ms fast-click guard. */
    private void tap(View view) {
        // 600 ms is past the 500 ms guard window, so back-to-back taps are each handled; the 100
        // ms after lets the click's posted work run.
        idle(600);
        view.performClick();
        idle(100);
    }

    // A one-pointer event with down time and event time both now and meta state 0.
    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    // A camera switch queues its reopen on the GL thread; until this runs, the session still holds
    // the old camera.
    private void drawFrame() {
        ((ShadowGLThread) Shadow.extract(activity.glRootView)).drawFrame();
    }

    /** Whether what the screen draws over its preview covers the point at these fractions of it. */
    private static boolean drawnOverPreviewAt(MainCamActivity screen, float x, float y) {
        // The preview must be laid out: Bitmap.createBitmap throws for a zero width or height.
        View preview = screen.findViewById(R.id.preview);
        // A new ARGB_8888 bitmap is fully transparent, so any pixel that is not 0 was painted by
        // the preview's drawing; for a 900-pixel-wide preview, x = 1/3f reads column 300.
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        return drawn.getPixel((int) (x * drawn.getWidth()), (int) (y * drawn.getHeight())) != 0;
    }

    /** A swipe along the mode indicator: right goes to the mode before, left to the one after. */
    private void swipeIndicator(float dx) {
        // a slow swipe: long after the last one
        IndicatorState.lastSwipeTime = 0;
        // Down at x 500, two moves to half and full distance, then up; dx 300 moves through 650 to
        // 800. The second move gives the indicator a direction, and the 1000 ms idle lets the mode
        // change finish.
        View indicator = activity.findViewById(R.id.indicator_layout);
        indicator.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 20));
        indicator.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 500 + dx / 2, 20));
        indicator.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 500 + dx, 20));
        indicator.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 500 + dx, 20));
        idle(1000);
    }

    /** Lays a list out as the screen would and taps its item at position. */
    private static void tapItem(View list, int position) {
        // Without measure and layout a RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; only rows that fit in the 1000-pixel
        // height are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens a pro panel by its button and picks the value at position in its list. */
    private void pick(int button, int list, int position) {
        // The button opens the panel first; the list is laid out and tapped only after that, and
        // the idle lets the camera write finish.
        tap(activity.findViewById(button));
        tapItem(activity.findViewById(list), position);
        idle(100);
    }

    @Test
    public void flashButtonStepsThroughTheCameraFlashModesAndKeepsTheChoice() {
        // From the opening off, taps run auto, then on; the preference keeps the last choice.
        tap(activity.flashButton);
        assertEquals("auto", parameters().getFlashMode());
        tap(activity.flashButton);
        assertEquals("on", parameters().getFlashMode());
        assertEquals("flash_on", preferences.getString("preference_flash", null));

        // This camera has no torch: the mode stays and the kept choice with it
        tap(activity.flashButton);
        assertEquals("on", parameters().getFlashMode());
        assertEquals("flash_on", preferences.getString("preference_flash", null));

        // Once torch is offered, the step after on is torch, and the one after torch wraps back to
        // off.
        offer("flash-mode-values", "off,auto,on,torch");
        tap(activity.flashButton);
        assertEquals("torch", parameters().getFlashMode());
        tap(activity.flashButton);
        assertEquals("off", parameters().getFlashMode());
        assertEquals("flash_off", preferences.getString("preference_flash", null));
    }

    @Test
    public void frontFlashButtonStepsThroughScreenFlashLedAndOff() {
        // The front camera offers less exposure compensation than the rear one (-6..6)
        Camera.Parameters front = Camera.open(1).getParameters();
        front.set("min-exposure-compensation", -4);
        front.set("max-exposure-compensation", 4);
        // Switching to the front camera needs the GL frame and an idle before flashButton2 is
        // shown.
        tap(activity.findViewById(R.id.switch_camera));
        drawFrame();
        idle(100);
        assertEquals(View.VISIBLE, activity.flashButton2.getVisibility());
        // Three taps cycle screen flash, front LED, then off; only the screen flash sets
        // frontFlashOn.
        tap(activity.flashButton2);
        assertTrue(CameraApplication.frontFlashOn);
        assertEquals("front_flash_on", preferences.getString("preference_front_flash", null));

        tap(activity.flashButton2);
        assertFalse(CameraApplication.frontFlashOn);
        assertTrue(activity.flashButton2.isSelected());
        assertTrue(activity.exposureSeekBar.isShown());
        assertEquals("front_led_on", preferences.getString("preference_front_flash", null));

        // The LED step also sets exposure compensation 2, which lies inside the front camera's
        // -4..4 range.
        assertEquals(2, parameters().getExposureCompensation());

        tap(activity.flashButton2);
        assertFalse(activity.flashButton2.isSelected());
        assertEquals("front_flash_off", preferences.getString("preference_front_flash", null));
    }

    @Test
    public void switchButtonReopensTheOtherCameraAndBack() {
        // The session object stays the same across a switch; only its camera field is replaced.
        CameraSession session = activity.glController.cameraSession;
        Camera rear = session.camera;
        tap(activity.findViewById(R.id.switch_camera));
        drawFrame();
        idle(100);
        // assertNotSame: a switch opens a new Camera object rather than reconfiguring the old one.
        assertNotSame(rear, session.camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.glRender.frontCamera);
        assertTrue(session.opened);
        // cameraReady is back to true once the reopened camera is running.
        assertTrue(MainCamActivity.cameraReady);

        tap(activity.findViewById(R.id.switch_camera));
        drawFrame();
        idle(100);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.glRender.frontCamera);
    }

    @Test
    public void pinchShutterDragVolumeKeysAndLensButtonsZoomTheCamera() {
        // Offers zoom indices 0..30, with ratios 100 to 400.
        offerZoom(30);
        // Pinch out on the preview: a second finger moving away from the first
        long t = SystemClock.uptimeMillis();
        // The second pointer needs id 1, so both pointers can be told apart in the multi-pointer
        // events.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        activity.glRootView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 400, 700));
        // Step 0 puts the second finger down, steps 1–10 move it, step 11 lifts it. The first
        // finger stays at x 400, and the second moves from 500 to 1100 in 60-pixel steps, so the
        // gap between them grows from 100 to 700 pixels.
        for (int step = 0; step <= 11; step++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
            a.x = 400;
            a.y = 700;
            b.x = 500 + Math.min(step, 10) * 60;
            b.y = 700;
            // The pointer index goes in the action's index bits: 1 << ACTION_POINTER_INDEX_SHIFT
            // marks pointer 1 as the one going down or up.
            int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : step == 11 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            activity.glRootView.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, ids,
                    new MotionEvent.PointerCoords[] {a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        activity.glRootView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 400, 700));
        assertTrue(parameters().getZoom() > 0);

        // Dragging the shutter up its whole way reaches the camera's largest zoom
        float range = 300 * activity.getResources().getDisplayMetrics().density;
        // Zoom follows the share of the range dragged upward from the down point: half the range
        // gives 15 of 30, and the whole range gives 30.
        activity.takePhotoButton.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, range + 10));
        activity.takePhotoButton.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, range / 2 + 10));
        assertEquals(15, parameters().getZoom());
        activity.takePhotoButton.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10, 10));
        assertEquals(30, parameters().getZoom());
        activity.takePhotoButton.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));

        // Volume keys zoom when the settings say so: each press in one direction a larger step
        preferences.edit().putString("preference_volume", "volume_zoom").apply();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(29, parameters().getZoom());

        // The 2x button lands on index 15 of 30, which in this ratio list carries 250, not 200, so
        // the lens buttons do not choose by the listed ratio values.
        tap(activity.findViewById(R.id.rear_zoom_2x));
        assertEquals(15, parameters().getZoom());
        tap(activity.findViewById(R.id.rear_zoom_1x));
        assertEquals(0, parameters().getZoom());
    }

    @Test
    public void zoomStaysWithinTheCameraRangeAndACameraWithoutZoomIsLeftAlone() {
        // No zoom offered: the lens button changes nothing
        tap(activity.findViewById(R.id.rear_zoom_3x));
        assertFalse(parameters().isZoomSupported());
        assertEquals(0, parameters().getZoom());

        offerZoom(10);
        // With a maximum of 10, the 3x button ends at 10, the top of the range.
        tap(activity.findViewById(R.id.rear_zoom_3x));
        assertEquals(10, parameters().getZoom());
        preferences.edit().putString("preference_volume", "volume_zoom").apply();
        // Twenty presses in each direction show that volume zoom stops at 10 and at 0 and never
        // goes past either end.
        for (int i = 0; i < 20; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertEquals(10, parameters().getZoom());
        for (int i = 0; i < 20; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(0, parameters().getZoom());
    }

    @Test
    public void moreMenuTogglesKeepTheirSettings() {
        // The 200 ms lets the menu's opening work run before its rows are laid out and tapped.
        tap(activity.moreButton);
        idle(200);
        // The positions tapped are grid, touch, timer, shutter sound, straighten and zoom lens, in
        // the order the assertions check them; each tap waits 600 ms for the click guard.
        for (int position : new int[] {2, 3, 4, 5, 10, 11}) {
            idle(600);
            tapItem(activity.bottomTabRecycler, position);
        }
        assertEquals("preference_grid_3x3", preferences.getString("preference_grid", null));
        assertEquals("grid_3x3", activity.settingStates.get(2));
        // two vertical and two horizontal lines divide the preview in thirds, also on a rebuilt screen
        assertTrue(drawnOverPreviewAt(activity, 1 / 3f, 1 / 2f) && drawnOverPreviewAt(activity, 2 / 3f, 1 / 2f));
        assertTrue(drawnOverPreviewAt(activity, 1 / 2f, 1 / 3f) && drawnOverPreviewAt(activity, 1 / 2f, 2 / 3f));
        assertFalse(drawnOverPreviewAt(activity, 1 / 2f, 1 / 2f));
        // A newly opened screen reads the stored grid preference and draws the same lines.
        assertTrue(drawnOverPreviewAt(MainCamActivityStartTest.openCameraScreen(), 1 / 3f, 1 / 2f));
        assertEquals("touch_on", activity.settingStates.get(3));
        assertEquals("3", preferences.getString("preference_timer", null));
        assertTrue(preferences.getBoolean("preference_shutter_sound", false));
        assertTrue(preferences.getBoolean("preference_straighten", false));
        assertEquals("zoom_lens_on", activity.settingStates.get(11));

        // A second tap on the grid row turns the grid off, and the preview is no longer drawn
        // over.
        idle(600);
        tapItem(activity.bottomTabRecycler, 2);
        assertEquals("preference_grid_none", preferences.getString("preference_grid", null));
        assertFalse(drawnOverPreviewAt(activity, 1 / 3f, 1 / 2f));
    }

    @Test
    public void moreMenuVignetteAndNightSceneReachTheRendererAndTheCamera() {
        // The night scene can only set an ISO the camera offers, so the ISO values are offered
        // before the menu opens.
        offer("iso-values", "auto,100,400");
        tap(activity.moreButton);
        idle(600);
        tapItem(activity.bottomTabRecycler, 6);
        assertEquals("vignette_on", activity.settingStates.get(6));
        // Vignette takes effect by adding its tag to the renderer's active tags.
        assertTrue(activity.glRender.activeTags.contains(activity.glRender.vignetteTag));

        // The menu is opened again before the next row is tapped.
        tap(activity.moreButton);
        idle(600);
        tapItem(activity.bottomTabRecycler, 12);
        assertEquals("night_on", activity.settingStates.get(12));
        // Night scene sets ISO 400, here the last of the offered values.
        assertEquals("400", parameters().get("iso"));
        assertTrue(preferences.getBoolean("preference_photo_night_scene", false));
        // with the menu closed, the night scene's row shows its label in photo mode
        tap(activity.moreButton);
        TextView label = (TextView) activity.findViewById(R.id.tv_pro_mode);
        assertTrue(label.isShown());
        assertEquals(activity.getString(R.string.more_night_scene), label.getText().toString());
    }

    @Test
    public void exposureSliderSetsTheCompensationAndTheLockLocksIt() {
        // A 0..12 bar for the -6..6 range: the compensation is progress minus 6, so progress 10
        // gives 4.
        assertEquals(12, activity.exposureSeekBar.getMax());
        activity.exposureSeekBar.setProgress(10);
        assertEquals(4, parameters().getExposureCompensation());

        // The lock is honoured only once auto-exposure lock is offered.
        offer("auto-exposure-lock-supported", "true");
        tap(activity.exposureLockButton);
        assertTrue(parameters().getAutoExposureLock());
        // INVISIBLE, not GONE, so the bar keeps its space while the exposure is locked.
        assertEquals(View.INVISIBLE, activity.exposureSeekBar.getVisibility());
        tap(activity.exposureLockButton);
        assertFalse(parameters().getAutoExposureLock());
        assertEquals(View.VISIBLE, activity.exposureSeekBar.getVisibility());
    }

    @Test
    public void tapOnThePreviewFocusesThere() {
        // The middle of the top-left quarter, which the rear camera (orientation 90) sees at (-500, +500)
        float x = activity.glRootView.getWidth() / 4f;
        float y = activity.glRootView.getHeight() / 4f;
        activity.glRootView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        activity.glRootView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        // The tap is acted on after a delay, so the clock moves on before the areas are read.
        idle(600);
        Rect area = parameters().getFocusAreas().get(0).rect;
        assertEquals(-500, area.centerX(), 10);
        assertEquals(500, area.centerY(), 10);
        // Metering uses the same rectangle as focus.
        assertEquals(area, parameters().getMeteringAreas().get(0).rect);
        assertTrue(((ShadowCamera) Shadow.extract(activity.glController.cameraSession.camera)).hasRequestedAutoFocus());

        // the front camera (orientation 270) shows its picture mirrored: the same tap is at (+500, +500)
        tap(activity.findViewById(R.id.switch_camera));
        drawFrame();
        idle(100);
        activity.glRootView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        activity.glRootView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle(600);
        area = parameters().getFocusAreas().get(0).rect;
        assertEquals(500, area.centerX(), 10);
        assertEquals(500, area.centerY(), 10);
    }

    @Test
    public void indicatorSwipeAndRatioButtonSetTheShapeOfThePictures() {
        // Offers one 4:3, one 16:9 and one square size, so every shape has a native picture size.
        offer("picture-size-values", "640x480,1280x720,960x960");
        // A right swipe from mode 3 goes to mode 2; with 960x960 offered the camera shoots the
        // square itself.
        swipeIndicator(300);
        assertEquals(2, IndicatorState.getMode());
        assertEquals(960, parameters().getPictureSize().width);
        assertEquals(960, parameters().getPictureSize().height);
        assertTrue(CameraApplication.useCameraForSquare);

        // Back in mode 3 the picture is 4:3 again at 640x480.
        swipeIndicator(-300);
        assertEquals(3, IndicatorState.getMode());
        assertEquals(640, parameters().getPictureSize().width);

        // The ratio button toggles fullscreen: on it picks the 16:9 size, off it goes back to
        // 640x480.
        tap(activity.findViewById(R.id.ib_ratio));
        assertTrue(MainCamActivity.fullscreenRatio);
        assertEquals(1280, parameters().getPictureSize().width);
        tap(activity.findViewById(R.id.ib_ratio));
        assertFalse(MainCamActivity.fullscreenRatio);
        assertEquals(480, parameters().getPictureSize().height);
    }

    @Test
    public void aSquareTheCameraLacksIsLeftToTheScreenAndFullScreenFallsBackTo4x3() {
        // With the camera's own sizes, which include no square, mode 2 leaves the square crop to
        // the screen.
        swipeIndicator(300);
        assertEquals(2, IndicatorState.getMode());
        assertFalse(CameraApplication.useCameraForSquare);
        swipeIndicator(-300);
        tap(activity.findViewById(R.id.ib_ratio));
        assertTrue(MainCamActivity.fullscreenRatio);
        // With no wide size offered, fullscreen keeps a 4:3 picture, 800x600.
        assertEquals(800, parameters().getPictureSize().width);
        assertEquals(600, parameters().getPictureSize().height);
    }

    @Test
    public void proControlsWriteTheirCameraParametersThroughTheSession() {
        // Every value list is offered before the swipes, so the pro panels build their lists from
        // these values.
        offer("scene-mode-values", "auto,night,sports");
        offer("whitebalance-values", "auto,daylight,fluorescent");
        offer("effect-values", "none,mono,sepia");
        offer("iso-values", "auto,100,400");
        offer("focus-mode-values", "auto,macro,continuous-picture");
        // Two right swipes go from mode 3 through 2 to mode 1, where the pro controls appear.
        swipeIndicator(300);
        swipeIndicator(300);
        assertEquals(1, IndicatorState.getMode());

        // List positions follow the order of the offered values: position 1 of auto,night,sports
        // is night, and position 2 of the ISO list is 400.
        pick(R.id.ll_scene, R.id.rv_scene, 1);
        assertEquals("night", parameters().getSceneMode());
        assertEquals("night", preferences.getString("preference_scene", null));
        pick(R.id.ll_white_balance, R.id.rv_white_balance, 1);
        assertEquals("daylight", parameters().getWhiteBalance());
        pick(R.id.ll_color, R.id.rv_color, 2);
        assertEquals("sepia", parameters().getColorEffect());
        pick(R.id.ll_iso, R.id.rv_iso, 2);
        assertEquals("400", parameters().get("iso"));
        pick(R.id.ll_focus, R.id.rv_focus, 1);
        assertEquals("macro", parameters().getFocusMode());
        assertEquals("focus_mode_macro", preferences.getString("preference_focus_mode", null));

        tap(activity.findViewById(R.id.ll_exposure));
        View bar = activity.bubbleExposureSeekBar;
        // The bubble bar is laid out 1000 px wide, so a touch at x 1000 is its right end, and that
        // sets the top compensation, 6.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1000, 50));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1000, 50));
        assertEquals(6, parameters().getExposureCompensation());
    }
}
