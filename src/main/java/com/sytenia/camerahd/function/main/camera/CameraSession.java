package com.sytenia.camerahd.function.main.camera;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.sytenia.camerahd.function.main.glessential.CameraController;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.indicator.IndicatorState;
import com.sytenia.camerahd.function.main.ui.CameraApplication;
import com.sytenia.camerahd.function.main.ui.MainCamActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens, configures and drives the android.hardware.Camera behind the preview: the camera draws
 * into the SurfaceTexture of GLRender's OES texture, each new frame asks for a render, and
 * pictures go to GLRender's PictureCallback (one JPEG) or BurstCallback (one JPEG per exposure).
 */
public final class CameraSession implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Upright size of the photos the camera takes; snapshots are scaled to it (a square of its
     * short side where square mode clips the square from the frame).
     */
    public static int PHOTO_WIDTH = 1080;
    /**
     * Both are static, so there is one value for all sessions; each startPreview rewrites them
     * from the picture size actually set.
     */
    public static int PHOTO_HEIGHT = 1440;

    public final MainCamActivity activity;
    public Camera camera;
    /**
     * True only once a preview has started; closeCamera and a failed start set it false.
     */
    public boolean opened;
    /**
     * When this is null at startPreview, the camera gets no preview texture.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Degrees given to Camera.setDisplayOrientation.
     */
    public int displayOrientation;
    /**
     * Degrees the renderer turns the camera texture to show it upright.
     */
    public int displayRotation;
    /**
     * The integer zoom index last sent; zoomValue keeps the fraction, so small pinch steps add up
     * instead of rounding away.
     */
    public int zoomLevel;
    public GLRender renderer;
    /**
     * The picture size asked for; the largest the camera has when it is null or not one of the
     * camera's.
     */
    public Camera.Size pictureSize;
    public CameraController.RenderListener renderListener;
    public CameraController.SizeListener sizeListener;
    public GLRender.PictureCallback pictureCallback;
    public GLRender.BurstCallback burstCallback;
    /**
     * Refreshed from preference_shutter_sound by applyShutterSound, which every startPreview runs.
     */
    public boolean muted;

    private boolean frontCamera;
    /**
     * Set only when a camera is opened; it is 0 when no camera of the wanted facing exists.
     */
    private int cameraId;
    private int sensorOrientation;
    private float zoomValue;
    /**
     * Rounded to 0, 90, 180 or 270; stays 0 until the listener first reports.
     */
    private int deviceOrientation;
    private final OrientationEventListener orientationListener;
    // Given to takePicture unless muted: the camera plays its shutter sound only for a picture
    // taken with a shutter callback.
    private final Camera.ShutterCallback shutterSound = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    public CameraSession(MainCamActivity activity) {
        this.activity = activity;
        orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown orientation, such as lying flat, keeps the last value.
                if (orientation != ORIENTATION_UNKNOWN) {
                    // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 316 gives
                    // 360 % 360 = 0.
                    deviceOrientation = (orientation + 45) / 90 * 90 % 360;
                }
            }
        };
    }

    /**
     * Takes effect at the next open. startPreview keeps an open camera, so a switch needs
     * closeCamera first.
     */
    public final void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    /**
     * Opens the camera of the chosen facing if needed, sets pictureSize (or the largest picture
     * size) and the largest preview size of the same shape, turns the display to the screen, tells
     * sizeListener the upright preview size and starts the preview on surfaceTexture, each frame
     * going to the renderer's queue.
     */
    public final synchronized void startPreview() {
        try {
            // An open camera is reused with its id and sensor orientation; only the parameters are
            // set again.
            if (camera == null) {
                cameraId = findCamera(frontCamera);
                camera = Camera.open(cameraId);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                sensorOrientation = info.orientation;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            // Camera.Size equality is by width and height, so a size from an earlier query still
            // matches. Null or an unknown size picks the largest.
            Camera.Size picture = pictureSizes.contains(pictureSize) ? pictureSize : findBestSize(pictureSizes);
            // Null only for an empty list; the camera's current size then stays.
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            // Read back, so the code that follows uses the size really set.
            picture = parameters.getPictureSize();
            List<Camera.Size> sameShape = new ArrayList<>();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Same shape within 0.05 in width/height. For 4000x3000 (1.333), 1440x1080 (1.333)
                // counts and 1920x1080 (1.778) does not.
                if (Math.abs((double) size.width / size.height - (double) picture.width / picture.height) < 0.05) {
                    sameShape.add(size);
                }
            }
            // With no preview of the picture's shape, the largest of all is used, and the preview
            // may then differ in shape from the photo.
            Camera.Size preview = findBestSize(sameShape.isEmpty() ? parameters.getSupportedPreviewSizes() : sameShape);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            camera.setParameters(parameters);
            applyShutterSound();

            // Example with a rear sensor at 90: an upright screen (0) gives 90, and a screen
            // turned 90 gives 0.
            int degrees = displayDegrees();
            if (frontCamera) {
                // The front preview is mirrored, so the display turns the other way: sensor 270
                // and screen 0 give display 90 and renderer rotation 270.
                displayOrientation = (360 - (sensorOrientation + degrees) % 360) % 360;
                displayRotation = (sensorOrientation + degrees) % 360;
            } else {
                displayOrientation = (sensorOrientation - degrees + 360) % 360;
                displayRotation = displayOrientation;
            }
            camera.setDisplayOrientation(displayOrientation);

            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            // At 90 or 270, width and height swap to stand upright: picture 4000x3000 gives
            // PHOTO_WIDTH 3000 and PHOTO_HEIGHT 4000.
            boolean turned = displayRotation % 180 != 0;
            PHOTO_WIDTH = turned ? picture.height : picture.width;
            PHOTO_HEIGHT = turned ? picture.width : picture.height;
            if (IndicatorState.getMode() == 2 && !CameraApplication.useCameraForSquare) {
                // square mode clips a square from the frame: it is saved at the picture's short side
                PHOTO_WIDTH = PHOTO_HEIGHT = Math.min(picture.width, picture.height);
            }
            if (sizeListener != null) {
                // Upright preview size: 1440x1080, when turned, is reported as 1080x1440.
                sizeListener.onSizeChanged(turned ? previewSize.height : previewSize.width, turned ? previewSize.width : previewSize.height);
            }
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            }
            // Each preview frame goes to the renderer's queue with its camera; a frame arriving
            // while renderer is null is dropped.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (renderer != null) {
                        renderer.enqueue(GLRender.Command.TYPE_PUSH_FRAME_C, data, cam);
                    }
                }
            });
            camera.startPreview();
            // Orientation tracking starts with the preview and ends in closeCamera.
            orientationListener.enable();
            opened = true;
            if (activity.glController != null) {
                // the panels offer what this camera has
                activity.glController.prepare();
            }
        } catch (IOException | RuntimeException e) {
            // Any failure in opening or setting up releases the camera. Afterwards camera is null
            // and opened is false, and no exception reaches the caller.
            closeCamera();
        }
    }

    /**
     * Stops frames but keeps the camera open and its preview callback set; restartPreview resumes
     * it.
     */
    public final void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public final synchronized void closeCamera() {
        // With no camera open, this only disables tracking and clears opened.
        orientationListener.disable();
        opened = false;
        if (camera != null) {
            // The preview callback is cleared before release so no further frames reach the
            // renderer.
            camera.setPreviewCallback(null);
            camera.release();
            // Null makes the next startPreview open a camera again, using the facing set at that
            // time.
            camera = null;
        }
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        if (renderListener != null) {
            renderListener.onRenderRequested();
        }
    }

    /**
     * Runs on the GL thread before each draw: latches the newest camera frame into the OES texture
     * and copies its texture transform into matrix.
     */
    public final void setTransformMatrix(float[] matrix) {
        // With no texture the matrix is left as it was.
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);
        }
    }

    /**
     * The device's rotation in degrees (0, 90, 180 or 270): a picture read from the screen is
     * turned by it to stand upright.
     */
    public final int getOrientation() {
        return deviceOrientation;
    }

    public final CameraParameters getParameters() {
        // Null while no camera is open.
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters = camera.getParameters();
        CameraParameters result = new CameraParameters();
        result.pictureSizes = parameters.getSupportedPictureSizes();
        result.minValue = parameters.getMinExposureCompensation();
        result.maxValue = parameters.getMaxExposureCompensation();
        // A camera without compensation reports 0 and 0, so it counts as unsupported.
        result.supported = result.minValue != result.maxValue;
        result.exposureCompensation = parameters.getExposureCompensation();
        return result;
    }

    /**
     * The largest size by area, or null for an empty list.
     */
    public static Camera.Size findBestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Area as an int: 4000x3000 is 12,000,000, well inside int range. Of equal areas,
                // the first listed wins.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * Sets the zoom index, kept inside 0..max; does nothing on a camera without zoom.
     */
    public final void setZoom(float level) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Example with max 30: 35 gives 30, -2 gives 0, and 12.6 sends index 13.
        zoomValue = Math.max(0, Math.min(parameters.getMaxZoom(), level));
        zoomLevel = Math.round(zoomValue);
        parameters.setZoom(zoomLevel);
        camera.setParameters(parameters);
    }

    /**
     * Adds a fraction of the whole zoom range, as a pinch gives it: +0.1 zooms in a tenth of the
     * way.
     */
    public final void zoomBy(float delta) {
        if (camera != null) {
            // Example with max zoom 60: +0.1 adds 6 to the unrounded zoomValue.
            setZoom(zoomValue + delta * camera.getParameters().getMaxZoom());
        }
    }

    public final void setExposureCompensation(int value) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Clamped to the camera's range; a range of 0..0 forces 0.
            parameters.setExposureCompensation(Math.max(parameters.getMinExposureCompensation(), Math.min(parameters.getMaxExposureCompensation(), value)));
            camera.setParameters(parameters);
        }
    }

    /**
     * Flash modes by the app's names: flash_off, flash_auto, flash_on, flash_torch, flash_red_eye.
     */
    public final void setFlashMode(String mode) {
        if (camera == null || mode == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // flash_red_eye becomes red-eye and flash_torch becomes torch; a name without the prefix
        // is passed as it is.
        String value = mode.startsWith("flash_") ? mode.substring(6).replace('_', '-') : mode;
        List<String> supported = parameters.getSupportedFlashModes();
        // A mode the camera lacks, or a camera without flash, leaves the setting unchanged.
        if (supported != null && supported.contains(value)) {
            parameters.setFlashMode(value);
            camera.setParameters(parameters);
        }
    }

    /**
     * Applies the scene, white balance, colour effect and ISO chosen in the pro panel
     * (preferences preference_scene, preference_white_balance, preference_color, preference_iso)
     * where the camera supports them.
     */
    public final void applyParameters() {
        if (camera == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Camera.Parameters parameters = camera.getParameters();
        // Unset preferences give auto, auto, none and auto; each value is set only if the camera
        // lists it.
        String scene = preferences.getString("preference_scene", "auto");
        if (contains(parameters.getSupportedSceneModes(), scene)) {
            parameters.setSceneMode(scene);
        }
        String whiteBalance = preferences.getString("preference_white_balance", "auto");
        if (contains(parameters.getSupportedWhiteBalance(), whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
        }
        String color = preferences.getString("preference_color", "none");
        if (contains(parameters.getSupportedColorEffects(), color)) {
            parameters.setColorEffect(color);
        }
        String iso = preferences.getString("preference_iso", "auto");
        // iso-values and iso are parameter keys outside the typed API. get gives null where the
        // camera has no such key, and ISO is then left alone.
        String isoValues = parameters.get("iso-values");
        // A list such as "auto,100,200" is split at commas; the value must match one entry
        // exactly.
        if (isoValues != null && contains(java.util.Arrays.asList(isoValues.split(",")), iso)) {
            parameters.set("iso", iso);
        }
        // One setParameters call for all four.
        camera.setParameters(parameters);
    }

    /**
     * Follows the shutter-sound setting (preference_shutter_sound): muted while it is off, and the
     * camera's own shutter sound on or off with it.
     */
    public final void applyShutterSound() {
        // Default false: with no stored preference, the camera is muted.
        muted = !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_shutter_sound", false);
        if (camera != null) {
            // enableShutterSound can refuse to silence the camera; muted follows the preference
            // either way.
            camera.enableShutterSound(!muted);
        }
    }

    /**
     * Sets the ISO the night scene stored (preference_photo_night_scene_iso_value) where the
     * camera takes it.
     */
    public final void updateIso() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String iso = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_photo_night_scene_iso_value", "auto");
        String isoValues = parameters.get("iso-values");
        if (isoValues != null && contains(java.util.Arrays.asList(isoValues.split(",")), iso)) {
            parameters.set("iso", iso);
            camera.setParameters(parameters);
        }
    }

    private static boolean contains(List<String> values, String value) {
        return values != null && values.contains(value);
    }

    /**
     * The focus mode by the app's name (focus_mode_auto, focus_mode_continuous_picture, ...).
     */
    public final String getFocusMode() {
        if (camera == null) {
            // Empty while closed, so isFocusContinuous gives false.
            return "";
        }
        return "focus_mode_" + camera.getParameters().getFocusMode().replace('-', '_');
    }

    /**
     * focus_mode_locked keeps auto focus but never starts a focus run on its own.
     */
    public final void setFocusMode(String mode) {
        if (camera == null || mode == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // focus_mode_locked sets auto, so getFocusMode later reports focus_mode_auto, never
        // focus_mode_locked.
        String value = mode.equals("focus_mode_locked") ? Camera.Parameters.FOCUS_MODE_AUTO : mode.replace("focus_mode_", "").replace('_', '-');
        if (contains(parameters.getSupportedFocusModes(), value)) {
            parameters.setFocusMode(value);
            camera.setParameters(parameters);
        }
    }

    public final boolean isFocusContinuous() {
        return getFocusMode().startsWith("focus_mode_continuous");
    }

    public final boolean supportsAutoFocus() {
        if (camera == null) {
            return false;
        }
        String mode = camera.getParameters().getFocusMode();
        // Only auto and macro count; continuous, fixed and infinity modes give false.
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    public final void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            camera.autoFocus(callback);
        }
    }

    public final void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    public final void setFocusMoveCallback(final FocusMoveCallback callback) {
        if (camera == null) {
            return;
        }
        // A null callback clears the camera's move callback.
        camera.setAutoFocusMoveCallback(callback == null ? null : new Camera.AutoFocusMoveCallback() {
            @Override
            public void onAutoFocusMoving(boolean start, Camera cam) {
                callback.onFocusMoving(start);
            }
        });
    }

    /**
     * Focuses and meters on the given areas (camera coordinates, -1000..1000). Returns false when
     * the camera takes no focus areas.
     */
    public final boolean setFocusAreas(List<Camera.Area> areas) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // With no focus areas, metering areas are left alone as well.
        if (parameters.getMaxNumFocusAreas() == 0) {
            return false;
        }
        parameters.setFocusAreas(areas);
        // Metering follows the focus areas only where the camera meters by area.
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        camera.setParameters(parameters);
        return true;
    }

    public final void clearFocusAreas() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Null hands the choice of areas back to the camera.
            parameters.setFocusAreas(null);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(null);
        }
        camera.setParameters(parameters);
    }

    /**
     * Stops the camera's face detection and drops its listener.
     */
    public final void stopAreaDetection() {
        if (camera != null) {
            camera.setFaceDetectionListener(null);
            // The listener is dropped first; any RuntimeException from stopping is swallowed.
            try {
                camera.stopFaceDetection();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Takes one picture: the front camera saves what the preview shows (a snapshot), the rear
     * camera hands its JPEG, turned by EXIF to the device's orientation, to pictureCallback; with
     * HDR on, the rear camera takes a burst at -2, 0 and +2 EV (as far as its range goes) for
     * burstCallback instead.
     */
    public final void takePicture() {
        // Without pictureCallback nothing is taken, not even an HDR burst.
        if (pictureCallback == null) {
            return;
        }
        // A closed camera also falls back to a snapshot.
        if (frontCamera || camera == null) {
            takeSnapshot();
            return;
        }
        if (activity.isHdrOn()) {
            Camera.Parameters parameters = camera.getParameters();
            // Two EV in compensation steps, capped by the maximum: step 1/3 gives 6 and step 0.5
            // gives 4. A step of 0 gives Integer.MAX_VALUE, which is then capped to the max. A
            // -ev2 below the minimum is clamped when set.
            int ev2 = Math.min(parameters.getMaxExposureCompensation(), Math.round(2 / parameters.getExposureCompensationStep()));
            takeBurst(-ev2, 0, ev2);
            return;
        }
        // Set before takePicture so the JPEG carries the device's rotation.
        setJpegRotation();
        camera.takePicture(muted ? null : shutterSound, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The preview stops for a picture; it is restarted before the data is handed on.
                restartPreview();
                if (pictureCallback != null) {
                    pictureCallback.onPictureTaken(data);
                }
            }
        });
    }

    public final void takeSnapshot() {
        if (pictureCallback != null) {
            pictureCallback.onTakeSnapshot();
        }
    }

    /**
     * Takes one picture per exposure compensation asked, in order, then restores the compensation
     * and hands the JPEGs to burstCallback.
     */
    public final void takeBurst(final int... exposures) {
        // A closed camera, no burstCallback or no exposures means nothing is taken.
        if (camera == null || burstCallback == null || exposures.length == 0) {
            return;
        }
        setJpegRotation();
        // Restored only after the last frame arrives.
        final int original = camera.getParameters().getExposureCompensation();
        final List<byte[]> frames = new ArrayList<>();
        setExposureCompensation(exposures[0]);
        camera.takePicture(muted ? null : shutterSound, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                frames.add(data);
                restartPreview();
                // frames.size() is both the count taken and the index of the next exposure: after
                // the first of three, it is 1.
                if (frames.size() < exposures.length) {
                    setExposureCompensation(exposures[frames.size()]);
                    // Each picture is taken only after the previous JPEG has arrived and the
                    // preview has restarted.
                    cam.takePicture(muted ? null : shutterSound, null, this);
                    return;
                }
                setExposureCompensation(original);
                if (burstCallback != null) {
                    burstCallback.onBurst(frames);
                }
            }
        });
    }

    /**
     * Starts the camera's preview again as it is configured, as after a picture.
     */
    public final void restartPreview() {
        if (camera == null) {
            return;
        }
        try {
            // A RuntimeException here is swallowed, and the preview then stays stopped.
            camera.startPreview();
        } catch (RuntimeException ignored) {
        }
    }

    private void setJpegRotation() {
        Camera.Parameters parameters = camera.getParameters();
        // The rear camera adds the device rotation and the front subtracts it: rear sensor 90 with
        // device 270 gives 0, and front sensor 270 with device 90 gives 180.
        parameters.setRotation(frontCamera ? (sensorOrientation - deviceOrientation + 360) % 360 : (sensorOrientation + deviceOrientation) % 360);
        camera.setParameters(parameters);
    }

    private int displayDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // No camera of that facing gives id 0, whatever that camera faces.
        return 0;
    }

    /**
     * What the camera offers: its picture sizes, its exposure compensation range (supported when
     * it is not empty) and the compensation set.
     */
    public static final class CameraParameters {
        public List<Camera.Size> pictureSizes;
        public int minValue;
        public int maxValue;
        public boolean supported;
        public int exposureCompensation;
    }

    public static final class SizeF {
        public final float width;
        public final float height;

        public SizeF(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A face the camera found: its box in camera coordinates (-1000..1000) and its score (1..100).
     */
    public static final class Area {
        public final Rect bounds;
        public final int score;

        public Area(Rect bounds, int score) {
            this.bounds = bounds;
            this.score = score;
        }
    }

    /**
     * Stops the preview without closing the camera, as a Runnable.
     */
    public static final class PreviewStopTask implements Runnable {
        private final CameraSession session;

        public PreviewStopTask(CameraSession session) {
            this.session = session;
        }

        @Override
        public final void run() {
            session.stopPreview();
        }
    }

    /**
     * Restarts the preview, as a Runnable.
     */
    public static final class PreviewRestartTask implements Runnable {
        private final CameraSession session;

        public PreviewRestartTask(CameraSession session) {
            this.session = session;
        }

        @Override
        public final void run() {
            session.restartPreview();
        }
    }

    /**
     * Receives true when focusing starts and false when it stops.
     */
    public interface FocusMoveCallback {
        void onFocusMoving(boolean moving);
    }

    public interface OnAreasListener {
        void onAreasChanged(Area[] areas);
    }
}
