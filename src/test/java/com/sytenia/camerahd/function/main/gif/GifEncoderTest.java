/*
 * Checks GifEncoder by writing GIF files and decoding them with the JDK's ImageIO GIF reader. One
 * test builds three four-colour frames, one added before start and two streamed after it, then
 * checks the frame count, size and colours. The other encodes one frame of random colours and puts
 * a bound on the mean per-channel error after the palette is reduced.
 */
package com.sytenia.camerahd.function.main.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifEncoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills each quarter with one colour: a top-left, b top-right, c bottom-left, d bottom-right,
     * split at w / 2 and h / 2. For 40 × 30, that means x < 20 and y < 15.
     */
    private static Bitmap quarters(int w, int h, int a, int b, int c, int d) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = y < h / 2 ? (x < w / 2 ? a : b) : (x < w / 2 ? c : d);
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    /**
     * Returns the first GIF reader that ImageIO lists, with its input set to the file; the caller
     * reads frames from it.
     */
    private static ImageReader reader(File file) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(file);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        return reader;
    }

    @Test
    public void framesMadeHereDecodeBackWithTheirCountSizeAndColours() throws Exception {
        File gif = new File(folder.getRoot(), "clip.gif");
        GifEncoder encoder = new GifEncoder();
        // The frame added before start still becomes frame 0 in the file, which is why three
        // frames decode back.
        encoder.addFrame(quarters(40, 30, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE));
        assertTrue(encoder.start(gif.getPath()));
        assertTrue(encoder.addFrameToStream(quarters(40, 30, Color.BLACK, Color.YELLOW, Color.CYAN, Color.MAGENTA)));
        assertTrue(encoder.addFrameToStream(quarters(40, 30, Color.GRAY, Color.RED, Color.GREEN, Color.BLUE)));
        assertTrue(encoder.finish());

        ImageReader reader = reader(gif);
        assertEquals(3, reader.getNumImages(true));
        BufferedImage first = reader.read(0);
        assertEquals(40, first.getWidth());
        assertEquals(30, first.getHeight());
        // The sample points sit well inside each quarter, and the mask drops alpha from the
        // decoded ARGB value.
        assertEquals(0xFF0000, first.getRGB(5, 5) & 0xFFFFFF);
        assertEquals(0x00FF00, first.getRGB(35, 5) & 0xFFFFFF);
        assertEquals(0x0000FF, first.getRGB(5, 25) & 0xFFFFFF);
        assertEquals(0xFFFFFF, first.getRGB(35, 25) & 0xFFFFFF);
        BufferedImage second = reader.read(1);
        // Only the right-hand quarters of the second frame are sampled, yellow at the top and
        // magenta at the bottom.
        assertEquals(0xFFFF00, second.getRGB(35, 5) & 0xFFFFFF);
        assertEquals(0xFF00FF, second.getRGB(35, 25) & 0xFFFFFF);
    }

    @Test
    public void aNoisyFrameOfManyColoursStaysCloseAfterQuantizingAndTableResets() throws Exception {
        // 120 x 120 random pixels need far more than 4096 LZW codes, so the code table is reset
        // several times, and far more than 256 colours, so the palette has to merge them.
        int size = 120;
        Bitmap noise = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A fixed seed keeps the noise, and therefore the error, the same on every run.
        Random random = new Random(7);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        File gif = new File(folder.getRoot(), "noise.gif");
        GifEncoder encoder = new GifEncoder();
        encoder.addFrame(noise);
        assertTrue(encoder.start(gif.getPath()));
        assertTrue(encoder.finish());

        BufferedImage decoded = reader(gif).read(0);
        long error = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int a = noise.getPixel(x, y);
                int b = decoded.getRGB(x, y);
                // Shifts of 0, 8 and 16 pick out blue, green and red; alpha is left out of the
                // error.
                for (int shift = 0; shift <= 16; shift += 8) {
                    error += Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF));
                }
            }
        }
        // Uniform noise quantized to 256 colours stays well within a quarter of the range on
        // average; a mis-decoded stream or a wrong palette index does not.
        assertTrue("mean error " + error / (size * size * 3), error / (size * size * 3) < 40);
    }
}
