package com.sytenia.camerahd.function.main.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 对gif那一套数据结构自己实现了一遍.
 *
 */
public final class GifEncoder {
    protected int width; // image size
    protected int height;
    protected int delayMs = 0; // frame delay (hundredths)
    protected byte[] pixelRgb; // BGR byte array from frame
    protected byte[] colorTable; // color table[3 * 256]
    protected boolean[] usedEntry = new boolean[256]; // active palette entries
    protected byte[] indexedPixels; // converted frame indexed to palette
    protected OutputStream out;

    /**
     * Takes the image size from the first frame and analyzes its pixels.
     * The frame is written by <code>start()</code>.
     *
     * @param bitmap first frame.
     */
    public final void addFrame(Bitmap bitmap) {
        // This size is reused for every frame. Frames passed to addFrameToStream must match it, or
        // the encoder reads past or short of the pixel buffer.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        extractRgb(bitmap);
        analyzePixels(); // build color table & map pixels
    }

    /**
     * 写入文件头和第一帧
     */
    private boolean writeHeader(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        try {
            // header
            String header = "GIF89a";
            for (int i = 0, len = header.length(); i < len; i++) {
                out.write((byte) header.charAt(i));
            }
            // logical screen descriptor
            writeShort(width);
            writeShort(height);
            // 0xF7 means a global table is present, 8-bit color resolution, and 2^(7+1) = 256
            // entries.
            out.write(0xF7);
            // Background color index 0, then aspect ratio 0, meaning none is given.
            out.write(0);
            out.write(0);
            // The global table is the first frame's palette; every frame also writes its own local
            // table.
            writeColorTable();

            // first frame
            writeGraphicControl();
            writeImageDescriptor();
            writeColorTable();

            writeLzwImage();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public final boolean start(String filePath) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Needs addFrame first: writeHeader writes both the header and that first frame.
        return writeHeader(out);
    }

    public final boolean addFrameToStream(Bitmap bitmap) {
        try {
            extractRgb(bitmap);
            analyzePixels();

            writeGraphicControl();
            writeImageDescriptor();
            writeColorTable();
            writeLzwImage();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the trailer, flushes and closes the output file.
     */
    public final boolean finish() {
        try {
            // 0x3B is the GIF trailer byte.
            out.write(0x3b);
            {
                out.flush();
                out.close();
            }
            out = null;
            pixelRgb = null;
            indexedPixels = null;
            colorTable = null;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Analyzes image colors and creates color map.
     */
    private void analyzePixels() {
        int len = pixelRgb.length;
        // Three bytes per pixel, so nPix equals width * height.
        int nPix = len / 3;
        indexedPixels = new byte[nPix];
        ColorQuantizer imgq = new ColorQuantizer(pixelRgb, len);
        colorTable = imgq.buildPalette();

        // swap the first and third byte of each palette entry
        for (int i = 0; i < colorTable.length; i += 3) {

            byte temp = colorTable[i];
            colorTable[i] = colorTable[i + 2];
            colorTable[i + 2] = temp;
            usedEntry[i / 3] = false;
        }
        // map image pixels to new palette
        int k = 0;
        for (int i = 0; i < nPix; i++) {
            // Arguments are evaluated left to right, so each pixel's three bytes are passed in B,
            // G, R order.
            int index = imgq.indexOf(pixelRgb[k++] & 0xff, pixelRgb[k++] & 0xff, pixelRgb[k++] & 0xff);
            usedEntry[index] = true;
            indexedPixels[i] = (byte) index;
        }
        // Only indexedPixels is needed after mapping.
        pixelRgb = null;
    }

    /**
     * 获取像素的颜色
     */
    private void extractRgb(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        pixelRgb = new byte[width * height * 3];
        for (int y = 0; y < height; y++) {
            int offset = y * width * 3;
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int index = x * 3 + offset;

                // BGR!!
                pixelRgb[index + 0] = (byte) ((255 & pixel) >> 0);
                pixelRgb[index + 1] = (byte) ((65280 & pixel) >> 8);
                pixelRgb[index + 2] = (byte) ((16711680 & pixel) >> 16);
            }
        }
    }

    // Writes Graphic Control Extension
    private void writeGraphicControl() throws IOException {
        out.write(0x21); // extension introducer
        out.write(0xf9); // graphic control label
        out.write(4); // block size
        // Packed value 0 means no disposal method and no transparency flag, so the index byte
        // below is ignored.
        out.write(0); // packed fields
        writeShort(delayMs); // delay x 1/100 sec
        out.write(0); // transparent color index
        out.write(0); // block terminator
    }

    // Writes Image Descriptor
    private void writeImageDescriptor() throws IOException {
        // The packed byte 0x87 at the end means a local table is present, no interlace, and 256
        // entries.
        out.write(0x2c); // image separator
        writeShort(0); // image position x,y = (0,0)
        writeShort(0);
        writeShort(width); // image size
        writeShort(height);
        // packed fields
        out.write(0x87);
    }

    /**
     * Writes Normal Color Table
     */
    private void writeColorTable() throws IOException {
        out.write(colorTable, 0, colorTable.length);
        // Pads the table to the full 768 bytes that the 256-entry size fields declare.
        int n = (3 * 256) - colorTable.length;
        for (int i = 0; i < n; i++) {
            out.write(0);
        }
    }

    /**
     * Encodes and writes pixel data
     */
    private void writeLzwImage() throws IOException {
        new LzwEncoder(width, height, indexedPixels).encode(out);
    }

    /**
     * Write 16-bit value to the output stream.
     */
    private void writeShort(int value) throws IOException {
        // GIF stores 16-bit values little-endian, so 300 (0x012C) is written as 0x2C, 0x01.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
