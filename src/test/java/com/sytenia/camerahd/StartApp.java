package com.sytenia.camerahd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.ui.MainCamActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the program as a tap on its launcher icon does, in Robolectric with the camera and
 * GL-thread stand-ins: the manifest's MAIN/LAUNCHER activity (the launcher), its close button,
 * then the camera screen through create, start and resume, with a GL surface and a preview frame.
 * Prints which screen is showing and what the camera session did, and saves a screenshot of each
 * screen to target/. Outside the default test run (its name matches none of surefire's includes):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class}, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The cameras must be registered before any screen asks how many there are or opens one.
        addCameras();
        // what the user granted when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // This is the intent the manifest's MAIN/LAUNCHER activity answers to, the same one a tap
        // on the icon sends.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> launcherController = open(launch);
        Activity launcher = launcherController.get();
        screenshot(launcher, "start-1-launcher.png");
        launcher.findViewById(R.id.close).performClick();
        // This is the intent the close button started. The cast below expects it to name
        // MainCamActivity.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Close button pressed, launcher finishing: " + launcher.isFinishing());

        // As the system switches: the launcher pauses, the camera screen comes up, the finished
        // launcher goes away
        launcherController.pause();
        MainCamActivity camera = (MainCamActivity) open(next).get();
        launcherController.stop().destroy();
        // This works only because ShadowGLThread is configured for GLSurfaceView. The renderer
        // must already be set by the activity, or createSurface fails.
        ShadowGLThread glThread = Shadow.extract(camera.glRootView);
        View root = camera.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi (2x), so the surface is about 720x1280 px.
        glThread.createSurface(root.getWidth(), root.getHeight());
        // Advances the main looper's clock by 500 ms, so delayed posts run too, not only the ones
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CameraSession session = camera.glController.cameraSession;
        // The camera is null if the session did not open one. The screenshot is then taken without
        // a frame.
        if (session.camera != null) {
            ((ShadowTestCamera) Shadow.extract(session.camera)).feedPreviewFrame();
            // Delivers the frame-available event posted to the SurfaceTexture's handler before the
            // GL thread draws.
            shadowOf(Looper.getMainLooper()).idle();
            glThread.drawFrame();
        }
        screenshot(camera, "start-2-camera.png");
        Camera.Size preview = session.camera == null ? null : session.camera.getParameters().getPreviewSize();
        System.out.println("Camera session: opened " + session.opened + ", camera id " + ShadowCamera.getLastOpenedCameraId()
                + ", preview " + (preview == null ? "none" : preview.width + "x" + preview.height) + ", previewing "
                + (session.camera != null && ((ShadowCamera) Shadow.extract(session.camera)).isPreviewing()));
        System.out.println("Showing (" + camera.getLifecycle().getCurrentState() + "): " + camera.getClass().getName());
    }

    /**
     * Builds the activity the intent names and takes it to resumed and visible, as the system does
     * when it starts it.
     */
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // This needs an explicit component. An intent without one has a null getComponent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // After setup, window focus is given as the system does when the activity shows.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast assumes every screen opened here is a LifecycleOwner.
        System.out.println("Showing (" + ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState() + "): " + type.getName());
        return controller;
    }

    // Camera 0 faces back with a 90 degree sensor, and camera 1 faces front with 270, as on a
    // portrait phone.
    static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a view that was never laid out still yields a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the module root under Maven, so
        // the file lands in target/.
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
