/*
 * Checks the screen that lists the photos in the DCIM/Camera folder. An empty folder shows only
 * the empty-state text, and photos fill the grid newest first. A tap hands the ordered paths to
 * ImageStore and starts ShowCamProImgActivity at the tapped index. Photos are written with
 * ShowCamProImgActivityTest.writePhoto, and their last-modified times set the expected order.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.image.singleselector.entry.ImageStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImgCameraProductionActivityTest {

    @Test
    public void withNoPhotosShowsTheEmptyState() {
        // Nothing is written to the Camera folder here, so the activity finds no photos during
        // setup.
        ImgCameraProductionActivity activity = Robolectric.buildActivity(ImgCameraProductionActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_grid).getVisibility());
    }

    @Test
    public void listsTheFolderNewestFirstAndATapOpensTheViewerThere() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File older = new File(folder, "IMG_1.jpg");
        File newer = new File(folder, "IMG_2.jpg");
        ShowCamProImgActivityTest.writePhoto(older);
        ShowCamProImgActivityTest.writePhoto(newer);
        // The times are in milliseconds; the larger value makes IMG_2 the newest, so it is
        // expected first in the grid and in ImageStore.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);

        ImgCameraProductionActivity activity = Robolectric.buildActivity(ImgCameraProductionActivity.class).setup().get();
        // Runs the work still queued on the main looper so the grid has laid out its children
        // before they are counted and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.image_grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Child 1 is the second item in newest-first order, the older photo, so position 1 is
        // expected in the intent.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCamProImgActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("select_position", -1));
        assertEquals("Camera", started.getStringExtra("select_image_folder_path"));
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), ImageStore.getImagePaths());
    }

    @Test
    public void leavesHiddenFilesOut() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File photo = new File(folder, "IMG_3.jpg");
        ShowCamProImgActivityTest.writePhoto(photo);
        ShowCamProImgActivityTest.writePhoto(new File(folder, ".trashed-1700000000-IMG_4.jpg"));
        // A dot-prefixed trashed copy and a .nomedia file sit beside the photo, and only the
        // photo's path is expected. The one-item list also relies on the folder holding no files
        // left by other tests.
        new File(folder, ".nomedia").createNewFile();

        ImgCameraProductionActivity activity = Robolectric.buildActivity(ImgCameraProductionActivity.class).setup().get();
        assertEquals(Arrays.asList(photo.getPath()), activity.imagePaths);
    }
}
