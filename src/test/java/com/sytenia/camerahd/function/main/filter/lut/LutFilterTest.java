/*
 * Checks that a LutFilter made from an image file path loads that image as its table. Once
 * initialised, it draws with the input texture on unit 0 and the table uploaded as a texture on
 * unit 1, with the lookup sampler set to 1.
 */
package com.sytenia.camerahd.function.main.filter.lut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sytenia.camerahd.function.main.filter.render2.GlesRecorder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class LutFilterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCustomFilterDrawsTheTableFromItsFile() throws Exception {
        File file = folder.newFile("custom.png");
        FileOutputStream out = new FileOutputStream(file);
        // A 512 × 512 PNG is written to a temporary file, so the filter reads a real file from
        // disk.
        Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        LutFilter lut = new LutFilter(RuntimeEnvironment.getApplication(), file.getPath());
        assertEquals(512, lut.lut.getWidth());
        lut.init();
        lut.draw(3);
        assertEquals(1, (int) GlesRecorder.ints.get("lookup"));
        assertEquals(3, (int) GlesRecorder.unitTextures.get(0));
        // a texture made from the table is bound on unit 1
        assertTrue(GlesRecorder.unitTextures.get(1) > 0);
    }
}
