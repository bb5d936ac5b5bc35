/*
 * Tests the photo review screen under Robolectric with native graphics, so bitmaps carry real
 * pixels. Each test writes a 200 by 100 JPEG whose EXIF says it is turned, registers a provider
 * under the media authority that lists it as row 5, and opens the activity with the file path and
 * a rotation extra. AsyncTask work runs inline, and the paused main looper is advanced by hand, so
 * each click is followed by idling before anything is checked. The cases cover upright display and
 * turning with the device, label colours, save, cancel and Back, the editor hand-over, and the
 * share intents.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;

import com.base.common.ShowShareFileActivity;
import com.brinelin.imageeditlibrary.editimage.EditPhotoCamActivity;
import com.sytenia.camerahd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamPhotoShowActivityTest {
    /**
     * JUnit builds a new test object per test, so every test starts with a fresh provider and row
     * list.
     */
    private final MediaProvider media = new MediaProvider();
    private String path;

    /**
     * The media store's image rows: _id and _data.
     */
    private static class MediaProvider extends ContentProvider {
        /**
         * Each row is {id, path}. Queries, inserts and deletes work on this list, and the tests
         * inspect it directly.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Both columns are always returned, whatever projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (Object[] row : rows) {
                // Null args returns every row. Otherwise only rows whose path equals args[0]
                // match, and the selection text is ignored.
                if (args == null || args[0].equals(row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new id is the list size plus one. For example, an empty list gives row {1, path}
            // and a URI ending in /1, which the last test expects.
            rows.add(new Object[]{rows.size() + 1, values.getAsString("_data")});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is compared literally with "_id=" plus the id, so only that exact form
            // removes a row. The result is 1 if any row was removed.
            return rows.removeIf(row -> selection.equals("_id=" + row[0])) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A 200 x 100 photo whose EXIF says it is turned by 90 degrees, in the media store as row 5.
     */
    @Before
    public void setUp() throws Exception {
        // Running the executor's tasks on the calling thread makes AsyncTask background work
        // finish before the call that starts it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowContentResolver.registerProviderInternal("media", media);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Black, with its left end red
            Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // The red strip covers x 0 to 50 at full height, the left quarter. The 180 case below
            // checks for it.
            new Canvas(bitmap).drawRect(0, 0, 50, 100, red);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The ROTATE_90 tag means the 200 by 100 file should be shown 100 wide and 200 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        path = file.getPath();
        // Id 5 is what the expected share URI ends with.
        media.rows.add(new Object[]{5, path});
    }

    private CamPhotoShowActivity open() {
        return open(90);
    }

    private CamPhotoShowActivity open(int rotation) {
        // The rotation extra is the device turn at capture time, 90 by default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CamPhotoShowActivity.class)
                .putExtra("saved_image_file", path)
                .putExtra("saved_image_rotation", rotation);
        CamPhotoShowActivity activity = Robolectric.buildActivity(CamPhotoShowActivity.class, intent).setup().get();
        // Advances 100 ms of looper time so delayed loading completes before the checks.
        idle(100);
        // A finishing activity would mean the photo was refused, so every test stops here in that
        // case.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs the tasks that have become due. A
        // value of 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(CamPhotoShowActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void showsThePhotoUprightAndTurnsItWithTheDevice() {
        CamPhotoShowActivity activity = open();
        // The EXIF turn makes the 200 by 100 file show as 100 by 200.
        assertEquals(100, activity.bitmap.getWidth());
        assertEquals(200, activity.bitmap.getHeight());

        OrientationEventListener listener = ReflectionHelpers.getField(activity, "orientationListener");
        // With the device at 90 degrees the photo is shown 200 wide.
        listener.onOrientationChanged(90);
        assertEquals(200, activity.bitmap.getWidth());
        // Within 60 degrees of the last turn nothing changes
        listener.onOrientationChanged(40);
        assertEquals(200, activity.bitmap.getWidth());
        // 0 is 90 degrees from the last turn, past the 60-degree band, so the photo turns back to
        // 100 wide.
        listener.onOrientationChanged(0);
        assertEquals(100, activity.bitmap.getWidth());

        // A photo taken upside down is shown as it is, and so again once the device is back
        activity = open(180);
        // The same pixel is read before and after the device turns there and back. It must match
        // and be red, from the strip drawn in setUp.
        int corner = activity.bitmap.getPixel(10, 10);
        listener = ReflectionHelpers.getField(activity, "orientationListener");
        listener.onOrientationChanged(90);
        listener.onOrientationChanged(0);
        assertEquals(corner, activity.bitmap.getPixel(10, 10));
        assertTrue(Color.red(corner) > 200);
    }

    @Test
    public void onAFourByThreePhotoEveryLabelTurnsDark() throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Re-encoding replaces the file, so the rotation tag written in setUp is gone and the
            // photo is a plain 4:3 image.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CamPhotoShowActivity activity = open();
        for (int id : new int[]{R.id.back_text, R.id.save_text, R.id.edit_text, R.id.share_text}) {
            assertEquals(Color.BLACK, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void saveOpensTheSharePageAndKeepsThePhoto() {
        CamPhotoShowActivity activity = open();
        click(activity, R.id.save_layout);
        // The save button is disabled at once, so a second tap during the delay does nothing.
        assertFalse(activity.findViewById(R.id.save_layout).isEnabled());
        // The share page starts only after a delay, and 500 ms of looper time covers it.
        idle(500);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowShareFileActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("extra_output"));
        assertTrue(share.getBooleanExtra("enter_from_camera", false));
        assertTrue(activity.isFinishing());

        // A cancel after saving must keep both the file and its media row.
        click(activity, R.id.cancel_layout);
        assertTrue(new File(path).exists());
        assertEquals(1, media.rows.size());
    }

    @Test
    public void cancelAndBackDeleteTheUnsavedPhotoAndItsRow() {
        // An extra row 4 goes first, so the test can check that cancel removes only row 5.
        media.rows.add(0, new Object[]{4, "/other.jpg"});
        CamPhotoShowActivity activity = open();
        click(activity, R.id.cancel_layout);
        idle(0);
        assertFalse(new File(path).exists());
        assertEquals(1, media.rows.size());
        assertEquals(4, media.rows.get(0)[0]);
        assertTrue(activity.isFinishing());

        // With the share panel open, Back only closes the panel
        media.rows.add(new Object[]{5, path});
        activity = open();
        click(activity, R.id.share_layout);
        assertEquals(View.VISIBLE, activity.snackbar.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The 400 ms idle lets the delayed hiding of the panel finish.
        idle(400);
        assertEquals(View.GONE, activity.snackbar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(activity.isFinishing());
        // Rows went from [4, 5] to [4]: the second Back finished the screen and removed row 5
        // again.
        assertEquals(1, media.rows.size());
    }

    @Test
    public void editOpensThePhotoInTheEditor() {
        CamPhotoShowActivity activity = open();
        click(activity, R.id.edit_layout);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoCamActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("file_path"));
        File output = new File(edit.getStringExtra("extra_output"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), output.getParentFile());
        // The name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(output.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void shareButtonsSendThePhotoToTheirApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        // Registers the package that share_instagram targets, with an ACTION_SEND image filter, so
        // the package manager reports it as able to take the photo.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        CamPhotoShowActivity activity = open();
        // The activity detects installed apps in the background. This waits up to about 5 s for
        // the result.
        for (int i = 0; i < 500 && !activity.instagramInstalled; i++) {
            Thread.sleep(10);
        }

        click(activity, R.id.share_instagram);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT. Its package limits the intent to
        // that one app, and its stream is the media URI built from row id 5.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(Uri.parse("content://media/external/images/media/5"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.share_twitter);
        // No package is registered for the share_twitter target, so nothing starts and a toast is
        // shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());

        // A photo not yet in the media store gets a row
        media.rows.clear();
        click(activity, R.id.share_more);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        // With no row matching the path, the activity inserts one. The provider gives it id 1
        // (size 0 plus 1), so the URI ends in /1. share_more sets no package, so any app may take
        // the photo.
        assertEquals(Uri.parse("content://media/external/images/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(path, media.rows.get(0)[1]);
    }
}
