/*
 * Drives the camera screen end to end in Robolectric. openCameraScreen registers a back camera,
 * grants permissions and taps close on the launcher. It then starts the camera screen from the
 * intent the launcher fired, gives its GL view a surface and lets delayed main-thread work run.
 * The tests check that the preview is running, that back leaves for a home screen that finishes at
 * once, that a shutter tap ends in a new non-empty photo file, and that a local broadcast opens
 * the paywall screen. The camera and the GL thread run under the shadow classes named in @Config.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.util.FileNamer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCamActivityStartTest {

    /**
     * The launcher's close button, then the camera screen as the system starts it, with a GL
     * surface and the 200 ms camera restart of onResume run.
     */
    static MainCamActivity openCameraScreen() {
        // Camera id 0 is registered as a back camera mounted at 90 degrees that can mute its
        // shutter, so the screen has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        back.canDisableShutterSound = true;
        ShadowCamera.addCameraInfo(0, back);
        // Both permissions are granted on the application before any screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashCamS10Activity launcher = Robolectric.buildActivity(SplashCamS10Activity.class).setup().get();
        launcher.findViewById(R.id.close).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainCamActivity.class.getName(), next.getComponent().getClassName());
        // Starting from the launcher's own intent carries over whatever extras it set.
        MainCamActivity activity = Robolectric.buildActivity(MainCamActivity.class, next).setup().get();
        ((ShadowGLThread) Shadow.extract(activity.glRootView)).createSurface(1080, 1440);
        // 500 ms of main-looper time is more than the 200 ms delayed camera restart needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @Test
    public void closeButtonOpensTheCameraScreenWithItsPreviewAndBackLeavesIt() {
        MainCamActivity activity = openCameraScreen();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // Both checks depend on the surface and the looper time given in openCameraScreen.
        CameraSession session = activity.glController.cameraSession;
        assertTrue(session.opened);
        assertTrue(((ShadowCamera) Shadow.extract(session.camera)).isPreviewing());

        // Back with no panel open leaves the camera screen for the home screen, which closes at once
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        // Each call to getNextStartedActivity removes one queued intent, so the empty loop above
        // drains the queue and the intent read after back is the one back started.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeCamS10Activity.class.getName(), home.getComponent().getClassName());
        // Only create is run, and the home screen is expected to be finishing already by then.
        assertTrue(Robolectric.buildActivity(HomeCamS10Activity.class, home).create().get().isFinishing());
    }

    @Test
    public void shutterTapSavesAPhotoFromTheCamera() throws Exception {
        MainCamActivity activity = openCameraScreen();
        // The last file name before the tap tells a new photo apart from an older one.
        String before = FileNamer.getLastFileName();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart on the shutter make a tap.
        activity.takePhotoButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.takePhotoButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        File photo = null;
        // Polls for up to 50 rounds, stopping once a new name maps to a non-empty file; each round
        // advances main-looper time by 100 ms and also sleeps 20 ms of real time, which looper
        // idling alone does not give.
        for (int i = 0; i < 50 && (photo == null || photo.length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            String name = FileNamer.getLastFileName();
            // A null or unchanged name means no new photo yet, so photo stays null and the loop
            // goes on.
            photo = name == null || name.equals(before) ? null : activity.settingsHelper.getSavedFile(name);
        }
        assertTrue(photo != null && photo.length() > 0);
    }

    @Test
    public void showPrimeViewBroadcastOpensThePaywall() {
        MainCamActivity activity = openCameraScreen();
        // The queue is drained again so only the intent started by the broadcast can be read
        // afterwards.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        // LocalBroadcastManager delivers through the main looper, so the looper must be idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrimeCamS10Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
