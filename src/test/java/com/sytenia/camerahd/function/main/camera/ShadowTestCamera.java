package com.sytenia.camerahd.function.main.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test stand-in for the camera device: a Robolectric shadow of android.hardware.Camera, on top of
 * Robolectric's ShadowCamera (parameters, preview and focus callbacks). takePicture hands the JPEG
 * callback a picture it draws, a test card (colour bars over a grey ramp) at the picture size set,
 * brighter or darker by the exposure compensation set (x 2^(compensation * step)), so the frames
 * of an HDR burst differ. feedPreviewFrame hands the preview callback an NV21 frame of the preview
 * size and tells the preview SurfaceTexture that a frame is available. Drawing and encoding need
 * {@code @GraphicsMode(NATIVE)}. Use with {@code @Config(shadows = ShadowTestCamera.class)}.
 */
@Implements(Camera.class)
public class ShadowTestCamera extends ShadowCamera {
    /**
     * These are RGB bar colours without alpha, which is added per pixel. There are eight bars,
     * left to right.
     */
    private static final int[] BARS = {0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000};
    @RealObject
    private Camera camera;
    private SurfaceTexture previewTexture;

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Parameters parameters = getParameters();
        Camera.Size size = parameters.getPictureSize();
        // For example, compensation 2 with step 0.5 gives 2^1 = 2, twice as bright. Compensation
        // -2 gives 0.5.
        float gain = (float) Math.pow(2, parameters.getExposureCompensation() * parameters.getExposureCompensationStep());
        // The shutter fires before the JPEG, both synchronously on the caller's thread. The raw
        // callback is never called.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(drawCard(size.width, size.height, gain), camera);
        }
    }

    /**
     * One preview frame: the preview callback gets it, and the SurfaceTexture's frame listener is
     * told on its handler (run the looper to deliver it).
     */
    public void feedPreviewFrame() {
        Camera.Size size = getParameters().getPreviewSize();
        // NV21 is a full Y plane of w*h followed by interleaved VU at a quarter of that each, so
        // w*h*3/2. For 640x480 that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Luma ramps across each row, ((i % w) * 255) / w. At w = 640, x = 639 gives 254.
            frame[i] = (byte) (i % size.width * 255 / size.width);
        }
        // Chroma 128 is neutral, so the frame is a grey ramp.
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        invokePreviewCallback(frame);
        if (previewTexture != null) {
            // This calls the static hook SurfaceTexture's native side uses on a new frame. It
            // posts to the frame-available listener's handler.
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(previewTexture)));
        }
    }

    public SurfaceTexture getPreviewTexture() {
        return previewTexture;
    }

    static byte[] drawCard(int width, int height, float gain) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb;
                // The top two thirds hold the bars and the bottom third a grey ramp from 0 to 255.
                // Math.max avoids dividing by zero when width is 1.
                if (y < height * 2 / 3) {
                    // The bar index is x * 8 / width. At width 640 each bar is 80 px.
                    rgb = BARS[x * BARS.length / width];
                } else {
                    int grey = x * 255 / Math.max(1, width - 1);
                    rgb = grey << 16 | grey << 8 | grey;
                }
                // Each channel is clamped at 255 after gain, so bright frames saturate instead of
                // carrying into the next channel's bits.
                int r = Math.min(255, Math.round((rgb >> 16 & 0xFF) * gain));
                int g = Math.min(255, Math.round((rgb >> 8 & 0xFF) * gain));
                int b = Math.min(255, Math.round((rgb & 0xFF) * gain));
                pixels[y * width + x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        Bitmap card = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // The JPEG bytes are already in out, so the bitmap can be recycled.
        card.recycle();
        return out.toByteArray();
    }
}
