/*
 * Checks NamedBitmapAtlas against two files. One is a text index with a "name offset length" line
 * per picture; the other is a data file holding the PNG bytes back to back. After load, a name
 * yields the bitmap decoded from its byte range and its (offset, length) pair, and an unknown name
 * yields null for both.
 */
package com.sytenia.camerahd.function.main.filter.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedBitmapAtlasTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encodes a blank bitmap of the given size as PNG bytes; the size is what the test later reads
     * back.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void picturesAreFoundByNameAtTheirRangeInTheDataFile() throws Exception {
        byte[] small = png(4, 3);
        byte[] large = png(9, 7);
        File idx = folder.newFile("look.idx");
        FileOutputStream index = new FileOutputStream(idx);
        // small.png covers bytes 0 up to small.length, and large.png starts right after it, so its
        // offset is small.length.
        index.write(("small.png 0 " + small.length + "\nlarge.png " + small.length + " " + large.length + "\n").getBytes("UTF-8"));
        index.close();
        File dat = folder.newFile("look.dat");
        FileOutputStream data = new FileOutputStream(dat);
        data.write(small);
        data.write(large);
        data.close();

        NamedBitmapAtlas atlas = new NamedBitmapAtlas(idx.getPath(), dat.getPath());
        atlas.load();

        Bitmap bitmap = atlas.getBitmapByName("large.png");
        assertEquals(9, bitmap.getWidth());
        assertEquals(7, bitmap.getHeight());
        assertEquals(new Pair<>(small.length, large.length), atlas.getBitmapOffset("large.png"));
        assertNull(atlas.getBitmapByName("missing.png"));
        assertNull(atlas.getBitmapOffset("missing.png"));
    }
}
