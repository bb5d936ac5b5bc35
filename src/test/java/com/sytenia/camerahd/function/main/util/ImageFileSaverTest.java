package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sytenia.camerahd.function.main.camera.PhotoCallback;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFileSaverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts as a non-null marker, so assertNull proves that the callback ran with null.
     */
    private final Exception[] reported = {new Exception("not called")};
    private final PhotoCallback callback = new PhotoCallback() {
        @Override
        public void onSaved(Exception e) {
            reported[0] = e;
        }
    };

    @Test
    public void aBitmapIsWrittenAsAJpegIntoANewFolderAndReported() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // DCIM/Camera does not exist under the temporary root, so save has to create it.
        File file = new File(folder.getRoot(), "DCIM/Camera/" + FileNamer.createName());

        // The checks follow at once, so save must finish and call back before it returns.
        ImageFileSaver.save(bitmap, file.getPath(), callback);

        assertNull(reported[0]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the format without decoding the pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, back.getWidth());
        // JPEG is lossy, so the colour is checked within a margin.
        assertTrue(Color.blue(back.getPixel(20, 15)) > 240 && Color.red(back.getPixel(20, 15)) < 15);
        // save records the last name it wrote, and createName's names end in jpeg.
        assertEquals(file.getName(), FileNamer.getLastFileName());
        assertEquals("jpeg", FileNamer.getExtension(file.getPath()));
    }

    @Test
    public void cameraBytesAreWrittenAsTheyAreAndAFailureIsReported() throws Exception {
        // Start and end markers around filler bytes. FileSaveTask writes the bytes as given and
        // does not decode them.
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        File file = new File(folder.getRoot(), "a.jpg");
        new FileSaveTask(file.getPath(), jpeg, callback).run();
        assertNull(reported[0]);
        assertArrayEquals(jpeg, Files.readAllBytes(file.toPath()));

        // The path is a folder, so the write fails. The exception goes to the callback instead of
        // being thrown.
        new FileSaveTask(folder.getRoot().getPath(), jpeg, callback).run();
        assertNotNull(reported[0]);
    }
}
