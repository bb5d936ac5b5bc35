/*
 * Robolectric test for PhotoShowCamViewActivity, opened with an 80 x 60 JPEG plus the rect and
 * scale type extras that ShowShareFileActivity sends. It waits for the photo to load and the entry
 * animation to end, then checks that the photo fits the view's width. A synthesized two-finger
 * pinch enlarges it without closing the page, and a single tap finishes the activity. touch()
 * builds the multi-finger events and scale() reads the resulting zoom from the image matrix.
 */
package com.base.common.imageanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.base.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoShowCamViewActivityTest {

    /**
     * One down time is shared by every event, captured once when the class loads.
     */
    private static final long DOWN = SystemClock.uptimeMillis();

    /**
     * A touch event with a finger at each x, all on line y.
     */
    private static MotionEvent touch(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n-1, so each pointer's index equals its id.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // The trailing arguments give no meta or button state, precision 1 on both axes, and zero
        // device id, edge flags, source and flags.
        return MotionEvent.obtain(DOWN, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the x scale is read, taking the zoom to be uniform across both axes.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void showsThePhotoZoomsOnAPinchAndClosesOnATap() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShowCamViewActivity.class)
                .putExtra("image_file", photo.getAbsolutePath())
                .putExtra("rect", new Rect(10, 20, 110, 95))
                .putExtra("scaleType", ImageView.ScaleType.CENTER_CROP);
        PhotoShowCamViewActivity activity = Robolectric.buildActivity(PhotoShowCamViewActivity.class, intent).setup().get();
        PinchImageView pic = activity.findViewById(R.id.pic);
        for (int i = 0; i < 500 && pic.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(pic.getDrawable());
        // 300 ms lets the entry animation finish, after which alpha must be fully 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, pic.getAlpha(), 0f);
        // Once in, the photo fits the screen's width
        float fitted = scale(pic);
        // The view's width should equal the photo's intrinsic width times the matrix scale, within
        // 1 pixel.
        assertEquals(pic.getWidth(), pic.getDrawable().getIntrinsicWidth() * fitted, 1f);

        float cx = pic.getWidth() / 2f;
        float cy = pic.getHeight() / 2f;
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cy, cx - 20));
        // The second finger's pointer index, 1, is packed into the action bits above
        // ACTION_POINTER_INDEX_SHIFT.
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cy, cx - 20, cx + 20));
        // The fingers start 40 px apart and move out in 20 px steps to 400 px, ten times the
        // starting gap; the assertion only asks for more than 1.5 times the fitted scale.
        for (int spread = 40; spread <= 200; spread += 20) {
            pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cy, cx - spread, cx + spread));
        }
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cy, cx - 200, cx + 200));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cy, cx - 200));
        assertTrue(scale(pic) > fitted * 1.5f);
        assertFalse(activity.isFinishing());

        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cy, cx));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cy, cx));
        // The close is not immediate, so 300 ms of looper time passes before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }
}
