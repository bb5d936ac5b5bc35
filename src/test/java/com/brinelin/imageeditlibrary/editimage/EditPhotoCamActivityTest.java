/*
 * Drives the photo editor end to end under Robolectric. Each test writes a small two-colour photo
 * to the cache, starts the editor as its start helper does, and taps tools by their labels. It
 * then checks the edited bitmap, the saved file and the result intent. The helpers share one flow.
 * open sets the activity up and idles the main looper, tap clicks a label on the shown page, and
 * commit applies the tool. save stores choices so the save button writes without a dialog. Pixel
 * checks go through near, which absorbs JPEG and blending drift.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.base.common.ShowShareFileActivity;
import com.base.common.packagecheck.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Canvas drawing, compression and getPixel work on real pixels, which
 * every colour assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoCamActivityTest {
    /**
     * The app's cache folder: photos are written here, and the editor refuses to open a shared
     * photo from it.
     */
    private File dir;
    /**
     * Destination handed to the editor; the save dialog test expects the PNG choice to turn
     * edited.jpg into edited.png.
     */
    private String output;

    @Before
    public void setUp() {
        // Background work runs at once; its results still wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        output = new File(dir, "out/edited.jpg").getPath();
    }

    /**
     * A 200 x 100 photo: left half red, right half blue.
     */
    private static File photo(File folder, String name) throws Exception {
        // Default size used by most tests, so picture x 0 to 99 is red and 100 to 199 is blue.
        return photo(folder, name, 200, 100);
    }

    /**
     * Splits at width / 2, so a 300 wide photo has a 150 pixel red half. The name picks the
     * format: .png is lossless, anything else is JPEG at quality 100, whose small colour drift
     * near tolerates.
     */
    private static File photo(File folder, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2, 0, width, height, paint);
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs every task queued on the main looper now, including AsyncTask results that the
        // overridden executor still posts back there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditPhotoCamActivity open(Intent intent) {
        ActivityController<EditPhotoCamActivity> controller = Robolectric.buildActivity(EditPhotoCamActivity.class, intent);
        // The app's own screens start the editor for a result, so the system names them as its caller
        shadowOf(controller.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, resume and visible so views are laid out with sizes. The idle
        // lets the editor's posted loading finish before a test reads bitmap or view rectangles.
        EditPhotoCamActivity activity = controller.setup().get();
        idle();
        return activity;
    }

    /**
     * The editor as EditPhotoCamActivity.start opens it on the test photo.
     */
    private EditPhotoCamActivity open() throws Exception {
        return open(photo(dir, "photo.png"));
    }

    private EditPhotoCamActivity open(File photo) throws Exception {
        // A plain host activity only records the intent that start builds; getNextStartedActivity
        // hands it back without launching anything, so open can build the editor from it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditPhotoCamActivity.start(host, photo.getPath(), output, "single_image_to_edit");
        return open(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Depth-first search returning the first TextView, or subclass such as a button, RadioButton
     * or EditText, whose text equals the label exactly, or null. An empty label matches an empty
     * EditText, which the text and tag tests rely on.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the item labelled text on the pager's page shown.
     */
    private static void tap(EditPhotoCamActivity activity, String text) {
        // Mode 0 means the tool menu is shown, so the menu fragment is searched. Otherwise the
        // first attached fragment other than the menu that holds the label is used. If none holds
        // it, get throws and the test fails there.
        View page = activity.currentMode == 0 ? activity.menuFragment.getView()
                : activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f != activity.menuFragment && find(f.getView(), text) != null)
                .findFirst().get().getView();
        // A label missing from the chosen page gives null and a NullPointerException, so a wrong
        // label fails loudly.
        find(page, text).performClick();
        idle();
    }

    private static void commit(EditPhotoCamActivity activity) {
        // Applies the open tool to the picture; the idle lets any background result reach the
        // activity before assertions.
        activity.commitButton.performClick();
        idle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All four events share one down time so the view sees a single gesture: down, a move
        // through the midpoint, a move to the end, and up, 10 ms apart.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /**
     * Saves with the save dialog turned off and the stored quality and format; returns the
     * picture written to the path the editor returns.
     */
    static Bitmap save(EditPhotoCamActivity activity, String quality, String format) {
        // commit writes synchronously so the editor reads the values at once. Quality is
        // "Original" or a width such as "720", and format is ".png" or ".jpg".
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("edit_save_dialog_need_show", false)
                .putString("edit_save_quality_without_show_save_dialog", quality)
                .putString("edit_save_format_without_show_save_dialog", format).commit();
        activity.saveButton.performClick();
        idle();
        // Advances the clock 300 ms past delayed work queued by saving, after which the result
        // must be set and the activity finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("extra_output"));
    }

    private static boolean near(int color, int expected) {
        // Each of red, green and blue must be within 11 of the expected value; alpha is ignored.
        // For example (250, 6, 3) is near red, while (240, 0, 0) is not.
        return Math.abs(Color.red(color) - Color.red(expected)) < 12 && Math.abs(Color.green(color) - Color.green(expected)) < 12
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 12;
    }

    @Test
    public void opensThePhotoUprightWithItsToolsAndComparesWithTheOriginal() throws Exception {
        File file = photo(dir, "turned.jpg");
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF says rotate 90, so the editor must turn the 200 x 100 file into 100 x 200, putting
        // the red left half on top, where (50, 20) lies.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditPhotoCamActivity.start(host, file.getPath(), output, "single_image_to_edit");
        EditPhotoCamActivity activity = open(shadowOf(host).getNextStartedActivity());

        // Turned upright and fitted to the work space
        assertEquals(100, activity.bitmap.getWidth());
        assertEquals(200, activity.bitmap.getHeight());
        assertTrue(near(activity.bitmap.getPixel(50, 20), Color.RED));
        RectF shown = activity.mainImage.getBitmapRect();
        // The upright picture is taller than wide, so fitting makes its shown height equal the
        // view height, within one pixel.
        assertEquals(activity.mainImage.getHeight(), shown.height(), 1);
        assertTrue(AppState.singleImageEdit);
        // The menu shows 14 tool items when opened for a single image edit.
        assertEquals(14, ((ViewGroup) activity.menuFragment.getView().findViewById(com.brinelin.imageeditlibrary.R.id.tool_items)).getChildCount());

        // Holding compare hides the edited picture over the original
        long now = SystemClock.uptimeMillis();
        activity.compareButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.INVISIBLE, activity.mainImage.getVisibility());
        Bitmap original = ((BitmapDrawable) activity.compareImage.getDrawable()).getBitmap();
        // With nothing edited yet, the compare image holds the same pixels as the working bitmap.
        assertEquals(activity.bitmap.getPixel(50, 20), original.getPixel(50, 20));
        activity.compareButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
    }

    @Test
    public void opensAPhotoSentToItButNotOneInTheAppsData() throws Exception {
        // A temporary folder outside the app's data stands for a photo shared in by another app
        // through ACTION_SEND.
        File outside = photo(Files.createTempDirectory("shared").toFile(), "sent.png");
        EditPhotoCamActivity activity = open(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outside)));
        assertEquals(200, activity.bitmap.getWidth());
        // With no destination given, the editor makes one under DCIM/Camera: IMG_, eight digits,
        // an underscore, six digits, then .jpg.
        assertTrue(activity.outputPath.matches(".*/DCIM/Camera/IMG_\\d{8}_\\d{6}\\.jpg"));

        EditPhotoCamActivity inside = open(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo(dir, "private.png"))));
        // A stream pointing into the app's own cache is refused: the screen finishes and no bitmap
        // is ever loaded.
        assertTrue(inside.isFinishing());
        assertNull(inside.bitmap);
    }

    @Test
    public void colourChangesThePictureWhenConfirmedAndNotOnBack() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Adjust");
        tap(activity, "Brightness");
        activity.adjustSeekbar.setProgress(150);
        activity.onBackPressed();
        // Back drops the unconfirmed change, so the bitmap is still the very same instance and the
        // menu is shown again.
        assertSame(before, activity.bitmap);
        assertEquals(0, activity.currentMode);

        tap(activity, "Adjust");
        tap(activity, "Brightness");
        activity.adjustSeekbar.setProgress(150);
        tap(activity, "Saturation");
        // Saturation 0 after brightness, both confirmed by one commit, gives a grey picture.
        activity.adjustSeekbar.setProgress(0);
        commit(activity);
        // Brightness +50, then grey: every channel of red (255, 0, 0) becomes its grey plus 50
        int pixel = save(activity, "Original", ".png").getPixel(50, 50);
        // Equal channels show full desaturation; the range 60 to 120 leaves room for the grey
        // weighting and rounding.
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertTrue(Color.red(pixel) > 60 && Color.red(pixel) < 120);
    }

    @Test
    public void filterChangesThePictureAtItsStrength() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Filter");
        tap(activity, "Invert");
        activity.onBackPressed();
        assertSame(before, activity.bitmap);

        tap(activity, "Filter");
        tap(activity, "Invert");
        // Full strength inverts each channel: red (255, 0, 0) becomes cyan (0, 255, 255) and blue
        // becomes yellow.
        activity.filterAlphaSeekbar.setProgress(100);
        commit(activity);
        assertTrue(near(activity.bitmap.getPixel(50, 50), Color.CYAN));
        assertTrue(near(activity.bitmap.getPixel(150, 50), Color.YELLOW));

        tap(activity, "Filter");
        tap(activity, "Invert");
        // Applied to the already inverted picture at half strength: each channel mixes cyan and
        // its inverse, 0.5 × 0 + 0.5 × 255 ≈ 128.
        activity.filterAlphaSeekbar.setProgress(50);
        commit(activity);
        // Half way back from cyan to red
        assertTrue(near(activity.bitmap.getPixel(50, 50), Color.rgb(128, 128, 128)));
    }

    @Test
    public void cropCutsThePictureToTheDraggedRectangle() throws Exception {
        EditPhotoCamActivity activity = open();
        tap(activity, "Crop");
        RectF rect = activity.mainImage.getBitmapRect();
        assertEquals(View.VISIBLE, activity.cropPanel.getVisibility());
        // Dragging from the picture's right edge to its centre pulls the crop's right side to the
        // middle; back then leaves the width at 200.
        drag(activity.cropPanel, rect.right, rect.centerY(), rect.centerX(), rect.centerY());
        activity.onBackPressed();
        assertEquals(200, activity.bitmap.getWidth());

        tap(activity, "Crop");
        drag(activity.cropPanel, rect.right, rect.centerY(), rect.centerX(), rect.centerY());
        commit(activity);
        // The left half stays: 100 × 100, the width allowed one pixel for rounding of the dragged
        // edge.
        assertEquals(100, activity.bitmap.getWidth(), 1);
        assertEquals(100, activity.bitmap.getHeight());
        // Saved 720 wide, the height following the square crop: all red
        Bitmap saved = save(activity, "720", ".jpg");
        assertEquals(720, saved.getWidth());
        // Height follows the crop's shape: a 99 wide crop would save as 720 × 100 / 99 ≈ 727, so 8
        // pixels are allowed.
        assertEquals(720, saved.getHeight(), 8);
        assertTrue(near(saved.getPixel(700, 700), Color.RED));
    }

    @Test
    public void rotateTurnsThePictureByTheTurnsAndAngle() throws Exception {
        EditPhotoCamActivity activity = open();
        tap(activity, "Rotate");
        tap(activity, "Turn right");
        activity.onBackPressed();
        assertEquals(200, activity.bitmap.getWidth());

        tap(activity, "Rotate");
        tap(activity, "Turn right");
        commit(activity);
        // A quarter turn clockwise: width and height swap, the left (red) half is now on top
        Bitmap saved = save(activity, "720", ".png");
        assertEquals(720, saved.getWidth());
        assertEquals(1440, saved.getHeight(), 16);
        assertTrue(near(saved.getPixel(360, 300), Color.RED));
        assertTrue(near(saved.getPixel(360, 1140), Color.BLUE));
    }

    @Test
    public void rotateByAnAngleLeavesTheCornersEmpty() throws Exception {
        EditPhotoCamActivity activity = open();
        tap(activity, "Rotate");
        // Progress 75 turns by an angle rather than a quarter turn, so the picture no longer fills
        // its rectangle.
        activity.rotateSeekbar.setProgress(75);
        commit(activity);
        Bitmap bitmap = activity.bitmap;
        // The corner falls outside the turned picture and stays fully transparent, while a point a
        // third across, mid height, is still red.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
        assertTrue(near(bitmap.getPixel(bitmap.getWidth() / 3, bitmap.getHeight() / 2), Color.RED));
    }

    /**
     * Crops the picture to its left half.
     */
    private static void cropLeftHalf(EditPhotoCamActivity activity) {
        tap(activity, "Crop");
        RectF rect = activity.mainImage.getBitmapRect();
        // Dragging the right edge to the centre keeps the left half, the red part of every photo
        // here.
        drag(activity.cropPanel, rect.right, rect.centerY(), rect.centerX(), rect.centerY());
        commit(activity);
    }

    @Test
    public void originalIsTheCroppedPicturesSizeAtTheFilesResolution() throws Exception {
        // Shown at its own resolution: the dialog offers the crop's own size
        EditPhotoCamActivity activity = open(photo(dir, "small.png", 300, 200));
        cropLeftHalf(activity);
        activity.saveButton.performClick();
        // A 300 × 200 photo shows at its own resolution, so the dialog offers exactly the cropped
        // bitmap's size, 150 × 200.
        String original = "Original " + activity.bitmap.getWidth() + " x " + activity.bitmap.getHeight();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), original) != null);

        // Shown at a lower resolution: the stored "Original" saves the crop at the file's
        activity = open(photo(dir, "big.jpg", 1200, 1600));
        cropLeftHalf(activity);
        Bitmap saved = save(activity, "Original", ".jpg");
        // The 1200 × 1600 file shows scaled down, yet "Original" saves the crop at file
        // resolution: half of 1200 is 600 wide, within 16, and the full 1600 high.
        assertEquals(600, saved.getWidth(), 16);
        assertEquals(1600, saved.getHeight());
    }

    @Test
    public void originalTurnsWithAQuarterTurn() throws Exception {
        EditPhotoCamActivity activity = open(photo(dir, "big.jpg", 1200, 1600));
        tap(activity, "Rotate");
        tap(activity, "Turn right");
        commit(activity);
        Bitmap saved = save(activity, "Original", ".jpg");
        // A quarter turn at file resolution swaps 1200 × 1600 into 1600 × 1200.
        assertEquals(1600, saved.getWidth());
        assertEquals(1200, saved.getHeight());
    }

    @Test
    public void vignetteDarkensTheEdges() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Vignette");
        activity.onBackPressed();
        assertSame(before, activity.bitmap);

        tap(activity, "Vignette");
        activity.vignetteSeekbar.setProgress(100);
        commit(activity);
        // Strength 100 makes the corner dark, with red below 100, while (90, 50), near the middle,
        // stays red.
        assertTrue(Color.red(activity.bitmap.getPixel(1, 1)) < 100);
        assertTrue(near(activity.bitmap.getPixel(90, 50), Color.RED));
    }

    @Test
    public void tiltShiftBlursAboveAndBelowTheBand() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Tilt-shift");
        activity.onBackPressed();
        assertSame(before, activity.bitmap);

        tap(activity, "Tilt-shift");
        activity.tiltShiftBlurSeekBar.setProgress(20);
        commit(activity);
        // Beside the red-blue border: mixed at the top, sharp in the middle
        int top = activity.bitmap.getPixel(97, 2);
        assertTrue(Color.blue(top) > 30 && Color.red(top) > 30);
        assertTrue(near(activity.bitmap.getPixel(97, 50), Color.RED));
    }

    @Test
    public void tiltShiftOnAJpegKeepsTheBlurOutsideTheBand() throws Exception {
        // A JPEG decodes without alpha: the cut-out band must still blend over the blur
        EditPhotoCamActivity activity = open(photo(dir, "photo.jpg"));
        tap(activity, "Tilt-shift");
        activity.tiltShiftBlurSeekBar.setProgress(20);
        commit(activity);
        // Far from the border the blur leaves colours unchanged, so any other colour at these two
        // points means the band hid the blurred area.
        assertTrue(near(activity.bitmap.getPixel(20, 2), Color.RED));
        assertTrue(near(activity.bitmap.getPixel(180, 97), Color.BLUE));
    }

    @Test
    public void saveDialogSavesAtTheChosenSizeAndFormatAndCanStayAway() throws Exception {
        EditPhotoCamActivity activity = open();
        activity.saveButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) find(dialog.getWindow().getDecorView(), "Normal 720")).setChecked(true);
        ((RadioButton) dialog.findViewById(com.base.common.R.id.save_format_png)).setChecked(true);
        dialog.findViewById(com.base.common.R.id.save_show_next_time).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        String saved = shadowOf(activity).getResultIntent().getStringExtra("extra_output");
        // Choosing PNG swaps the destination's .jpg ending for .png.
        assertEquals(output.replace(".jpg", ".png"), saved);
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        assertEquals(720, bitmap.getWidth());
        // 200 × 100 saved 720 wide keeps its 2 : 1 shape, so 360 high.
        assertEquals(360, bitmap.getHeight());
        // After saving, the editor starts the share screen with the same path.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowShareFileActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved, share.getStringExtra("extra_output"));
        // The choices made in the dialog are stored, so the next save skips it and uses 720 and
        // .png.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("edit_save_dialog_need_show", true));
        assertEquals("720", PreferenceManager.getDefaultSharedPreferences(activity).getString("edit_save_quality_without_show_save_dialog", null));
        assertEquals(".png", PreferenceManager.getDefaultSharedPreferences(activity).getString("edit_save_format_without_show_save_dialog", null));
    }

    @Test
    public void savingWithoutStoredChoiceWritesNothing() throws Exception {
        EditPhotoCamActivity activity = open();
        // Dialog off but no stored quality or format: saving shows "Edit error", writes no file
        // and keeps the editor open.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("edit_save_dialog_need_show", false).commit();
        activity.saveButton.performClick();
        idle();
        assertEquals("Edit error", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(output).exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingAsksFirstOnlyAfterAChange() throws Exception {
        EditPhotoCamActivity activity = open();
        activity.onBackPressed();
        // Nothing was changed, so back leaves at once without asking.
        assertTrue(activity.isFinishing());

        activity = open();
        tap(activity, "Vignette");
        commit(activity);
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The picture point under a point of the work space.
     */
    private static float[] inPicture(EditPhotoCamActivity activity, float x, float y) {
        android.graphics.Matrix inverse = new android.graphics.Matrix();
        // Inverting the image view's matrix maps a point in view coordinates back to the bitmap
        // pixel shown there.
        activity.mainImage.getImageViewMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Test
    public void stickersAndTextAreDrawnIntoThePicture() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Stickers");
        tap(activity, "shapes");
        activity.stickersList.getChildAt(0).performClick();
        activity.onBackPressed();
        assertSame(before, activity.bitmap);

        tap(activity, "Stickers");
        tap(activity, "shapes");
        for (int i = 0; i < activity.stickersList.getChildCount(); i++) {
            ImageView item = (ImageView) activity.stickersList.getChildAt(i);
            // Clicks every sticker whose thumbnail has the green (67, 160, 71) at (24, 24),
            // picking the green square wherever it sits in the list.
            if (((BitmapDrawable) item.getDrawable()).getBitmap().getPixel(24, 24) == Color.rgb(67, 160, 71)) {
                item.performClick();
            }
        }
        // The green square, dragged from the middle 40 pixels right
        float x = activity.stickerPanel.getWidth() / 2f;
        float y = activity.stickerPanel.getHeight() / 2f;
        drag(activity.stickerPanel, x, y, x + 40, y);
        commit(activity);
        // The drop point, mapped into the picture, must be green, while (20, 50) far to the left
        // stays red.
        float[] at = inPicture(activity, x + 40, y);
        assertTrue(near(activity.bitmap.getPixel(Math.round(at[0]), Math.round(at[1])), Color.rgb(67, 160, 71)));
        assertTrue(near(activity.bitmap.getPixel(20, 50), Color.RED));

        tap(activity, "Text");
        // The text tool's input starts empty, so the empty label finds it.
        EditText input = (EditText) find(activity.stickerFragment.getView(), "");
        input.setText("HHHH");
        commit(activity);
        // White text above the middle of the picture
        int white = 0;
        // Counts near-white pixels in the box x 60 to 139, y 20 to 49, 2400 pixels; more than 50
        // shows text was drawn there.
        for (int i = 60; i < 140; i++) {
            for (int j = 20; j < 50; j++) {
                white += near(activity.bitmap.getPixel(i, j), Color.WHITE) ? 1 : 0;
            }
        }
        assertTrue(white > 50);
    }

    /**
     * A down and an up at one point 10 ms apart: a tap, not a drag.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void touchingThePictureBeforeTheTagToolOpenedAddsNoTag() throws Exception {
        EditPhotoCamActivity activity = open();
        View root = activity.getWindow().getDecorView();
        // A tap in the middle of the screen while the menu is shown must not create a tag view.
        touch(root, root.getWidth() / 2f, root.getHeight() / 2f);
        assertEquals(0, activity.tagStickerPanel.getChildCount());
    }

    @Test
    public void tagsStayOverThePictureAndAreDrawnIntoItOnSaving() throws Exception {
        EditPhotoCamActivity activity = open();
        RectF rect = activity.mainImage.getBitmapRect();
        // The broadcast asking for the tag tool opens it from the menu
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receiver_show_addtagfragment"));
        idle();
        assertEquals(7, activity.currentMode);
        touch(activity.tagStickerPanel, rect.left + 20, rect.top + 20);
        // Once the tag tool is open, a tap on the picture adds one tag view; back removes it
        // again.
        assertEquals(1, activity.tagStickerPanel.getChildCount());
        activity.onBackPressed();
        assertEquals(0, activity.tagStickerPanel.getChildCount());

        tap(activity, "Tag");
        ((EditText) find(activity.tagFragment.getView(), "")).setText("Hello");
        touch(activity.tagStickerPanel, rect.centerX(), rect.centerY());
        commit(activity);
        // After commit the tag stays as a view over the picture holding the typed text, not yet
        // drawn into the bitmap.
        assertEquals(1, activity.tagStickerPanel.getChildCount());
        assertEquals("Hello", ((TextView) activity.tagStickerPanel.getChildAt(0)).getText().toString());
        // In the menu a tap on the picture adds none
        touch(activity.tagStickerPanel, rect.left + 20, rect.top + 20);
        assertEquals(1, activity.tagStickerPanel.getChildCount());

        Bitmap saved = save(activity, "Original", ".png");
        // Saving draws the tag into the picture: the point just inside its centre, mapped into the
        // picture, has the tag colour (0xFB, 0x8C, 0x00), while (20, 20) stays red.
        float[] at = inPicture(activity, rect.centerX() + 3, rect.centerY() + 3);
        assertTrue(near(saved.getPixel(Math.round(at[0]), Math.round(at[1])), Color.rgb(0xFB, 0x8C, 0x00)));
        assertTrue(near(saved.getPixel(20, 20), Color.RED));
    }

    @Test
    public void doodleStrokesAreDrawnIntoThePicture() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Doodle");
        RectF rect = activity.mainImage.getBitmapRect();
        // A stroke across the middle from 10 pixels inside each edge; back drops it, leaving the
        // same bitmap.
        drag(activity.doodlePanel, rect.left + 10, rect.centerY(), rect.right - 10, rect.centerY());
        activity.onBackPressed();
        assertSame(before, activity.bitmap);

        tap(activity, "Doodle");
        tap(activity, "Green");
        drag(activity.doodlePanel, rect.left + 10, rect.centerY(), rect.right - 10, rect.centerY());
        commit(activity);
        // The stroke lies at picture y 50, so x 50 and x 150 turn green while y 10 stays red.
        assertTrue(near(activity.bitmap.getPixel(50, 50), Color.GREEN));
        assertTrue(near(activity.bitmap.getPixel(150, 50), Color.GREEN));
        assertTrue(near(activity.bitmap.getPixel(50, 10), Color.RED));
    }

    @Test
    public void paintStrokesGoIntoThePictureWithTheBrushAlpha() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        tap(activity, "Paint");
        RectF rect = activity.mainImage.getBitmapRect();
        View paintView = activity.paintFragment.paintView;
        // Starts 20 pixels right of centre, so the stroke covers only the blue half at picture y
        // 50.
        drag(paintView, rect.centerX() + 20, rect.centerY(), rect.right - 10, rect.centerY());
        activity.onBackPressed();
        assertSame(before, activity.bitmap);
        assertTrue(near(before.getPixel(150, 50), Color.BLUE));

        tap(activity, "Paint");
        drag(paintView, rect.centerX() + 20, rect.centerY(), rect.right - 10, rect.centerY());
        commit(activity);
        // Painting finishes after a short delay, so the clock is advanced 50 ms before the pixels
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Half-transparent yellow over blue
        assertTrue(near(activity.bitmap.getPixel(150, 50), Color.rgb(128, 128, 127)));
        assertTrue(near(activity.bitmap.getPixel(150, 10), Color.BLUE));
        assertEquals(0, activity.currentMode);
    }

    @Test
    public void frameBackgroundAndCompoundAreDrawnWithThePicture() throws Exception {
        EditPhotoCamActivity activity = open();
        Bitmap before = activity.bitmap;
        // For each of the three tools, picking an item then going back leaves the bitmap instance
        // unchanged.
        for (String tool : new String[]{"Frame", "Background", "Compound"}) {
            tap(activity, tool);
            tap(activity, tool.equals("Frame") ? "white" : tool.equals("Background") ? "Black" : "Ocean");
            activity.onBackPressed();
            assertSame(before, activity.bitmap);
        }

        tap(activity, "Frame");
        tap(activity, "white");
        commit(activity);
        // A white frame covers the edge at (3, 3) while the middle stays red.
        assertTrue(near(activity.bitmap.getPixel(3, 3), Color.WHITE));
        assertTrue(near(activity.bitmap.getPixel(50, 50), Color.RED));

        tap(activity, "Background");
        tap(activity, "Black");
        commit(activity);
        // 200 x 100 in the middle of a black square a fifth bigger
        assertEquals(240, activity.bitmap.getWidth());
        assertEquals(240, activity.bitmap.getHeight());
        assertTrue(near(activity.bitmap.getPixel(5, 5), Color.BLACK));
        // 200 × 1.2 = 240. The picture sits 20 in from the left and 70 down, so (70, 120) is
        // picture pixel (50, 50), red.
        assertTrue(near(activity.bitmap.getPixel(70, 120), Color.RED));

        tap(activity, "Compound");
        tap(activity, "Ocean");
        commit(activity);
        // Red multiplied by cyan to navy: dark
        int pixel = activity.bitmap.getPixel(70, 120);
        // The compound blend darkens red: red stays below 100 and green below 30.
        assertTrue(Color.red(pixel) < 100 && Color.green(pixel) < 30);
    }
}
