/*
 * Checks the photo viewer opened the way the camera's gallery button opens it. The paths go
 * through ImageStore, and the start position and folder name go in intent extras. The test
 * verifies the pager's page count, starting page and title, then pages forward with a synthetic
 * drag. writePhoto also supplies ImgCameraProductionActivityTest with its Camera-folder photos.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.image.singleselector.entry.ImageStore;
import com.image.singleselector.view.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowCamProImgActivityTest {

    static void writePhoto(File file) throws Exception {
        // Creates missing parent folders first, so callers can pass a path inside a folder that
        // does not exist yet, such as DCIM/Camera.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 blank bitmap saved as JPEG at quality 90 is enough for a decodable photo file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void opensAtTheGivenPositionAndSwipesToTheNext() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".jpg");
            writePhoto(file);
            paths.add(file.getPath());
        }
        // The same hand-over as the camera's gallery button
        ImageStore.setImagePaths(paths);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCamProImgActivity.class);
        intent.putExtra("select_image_from_where", "select_image_from_main");
        intent.putExtra("select_position", 1);
        intent.putExtra("select_image_folder_path", "Camera");
        ShowCamProImgActivity activity = Robolectric.buildActivity(ShowCamProImgActivity.class, intent).setup().get();
        // Runs the work still queued on the main looper before the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();

        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.image_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The title shows the folder extra, not a name taken from the paths, which lie in the
        // cache directory.
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        // A finger drag from right to left pages to the next photo
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag starts at 90% of the width and moves 10% left every 10 ms, through eight moves
        // to 10%. It lifts there at 90 ms, 80% of the width in all, which is enough to move from
        // page 1 to page 2.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        assertEquals(2, pager.getCurrentItem());
    }
}
