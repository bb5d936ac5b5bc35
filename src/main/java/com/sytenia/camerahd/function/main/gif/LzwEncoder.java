package com.sytenia.camerahd.function.main.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW 图像压缩算法的实现.
 *
 */
public final class LzwEncoder {

    private int imgW, imgH;
    private byte[] pixels;
    private int initCodeSize;
    private int remaining;
    private int pos;
    private int maxBits = 12;// max # bits/code
    /**
     * 1 << 12 = 4096. Once freeEnt reaches it, the table is reset instead of growing.
     */
    private int maxMaxCode = 1 << maxBits;// should NEVER generate this code
    /**
     * 5003 is prime, so the probe step below, which lies between 1 and 5002, visits every slot
     * before repeating.
     */
    private int hashSize = 5003;// 80% occupancy
    private int[] hashTab = new int[hashSize];
    private int[] codeTab = new int[hashSize];
    private int freeEnt = 0;// first unused entry
    private int maxCode;
    // block compression parameters -- after all codes are used up, start over.
    private boolean clearFlag = false;
    private int clearCode;
    private int eofCode;

    private int curAccum = 0;
    private int curBits;
    private int bitCount = 0;// offset used in writing bits.
    /**
     * masks[n] keeps the low n bits. It is indexed by bitCount, which stays 0 to 7 between calls.
     */
    private int[] masks = {0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF,
            0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};

    // Number of characters so far in this 'packet'
    private int bufCount;
    // Define the storage for the packet accumulator
    private byte[] accum = new byte[256];
    private int colorDepth;

    LzwEncoder(int width, int height, byte[] pixels) {
        this.imgW = width;
        this.imgH = height;
        this.pixels = pixels;
        this.colorDepth = 8;
        // The code size is fixed at 8 bits; GIF never allows a minimum code size below 2.
        this.colorDepth = Math.max(2, colorDepth);
    }

    private void addByte(byte c, OutputStream outs) throws IOException {
        // A packet is flushed at 254 bytes, under GIF's 255-byte sub-block limit, so accum never
        // overflows.
        accum[bufCount++] = (byte) c;
        if (bufCount >= 254)
            flushPacket(outs);
    }

    // 清空哈希表
    private void clearHash(int hsize) {
        for (int i = 0; i < hsize; ++i)
            hashTab[i] = -1;
    }

    final void encode(OutputStream os) throws IOException {
        // The image data starts with the LZW minimum code size, here 8.
        os.write(colorDepth);
        // number of pixels left
        remaining = imgW * imgH;
        pos = 0;// set up the current pixel
        // For 8-bit pixels, codes start at 9 bits: clear = 256, eof = 257, first free entry = 258.
        initCodeSize = colorDepth + 1;
        clearFlag = false;
        curBits = initCodeSize;
        maxCode = (1 << curBits) - 1;
        bufCount = 0;
        clearCode = 1 << (initCodeSize - 1);
        eofCode = clearCode + 1;
        freeEnt = clearCode + 2;
        // first pixel
        int ent = nextPixel();
        int hshift = 0;
        // 5003 doubles four times before passing 65536, giving hshift = 8 - 4 = 4. Then (c << 4) ^
        // ent stays below 4096, inside the table.
        for (int fcode = hashSize; fcode < 65536; fcode *= 2)
            ++hshift;
        hshift = 8 - hshift;
        int hsize = hashSize;// set hash code range bound
        clearHash(hsize);// clear hash table
        output(clearCode, os);
        outer_loop: while (true) {
            int c = nextPixel();
            if (c == -1)
                break;
            // Packs the pair into one int: the pixel above bit 12 and the prefix code, which is
            // under 4096, below it.
            int fcode = (c << maxBits) + ent;
            int i = (c << hshift) ^ ent;// xor hashing
            // The pair is already known, so the current string is extended and nothing is output.
            if (hashTab[i] == fcode) {
                ent = codeTab[i];
                continue;
            } else if (hashTab[i] >= 0) // non-empty slot
            {
                // Probing steps down by hsize - i and wraps around; slot 0 uses step 1. The loop
                // ends on an empty slot, which the insert below reuses as i.
                int disp = hsize - i; // secondary hash
                if (i == 0)
                    disp = 1;
                do {
                    if ((i -= disp) < 0)
                        i += hsize;
                    if (hashTab[i] == fcode) {
                        ent = codeTab[i];
                        continue outer_loop;
                    }
                } while (hashTab[i] >= 0);
            }
            // Emits the longest known prefix, then starts a new string at the current pixel.
            output(ent, os);
            ent = c;
            // With the table full, a clear code tells the decoder to reset its table in step.
            if (freeEnt < maxMaxCode) {
                codeTab[i] = freeEnt++; // code -> hashtable
                hashTab[i] = fcode;
            } else {
                clearHash(hashSize);
                freeEnt = clearCode + 2;
                clearFlag = true;
                output(clearCode, os);
            }
        }
        // Put out the final code.
        output(ent, os);
        output(eofCode, os);
        // A zero-length block ends the image data.
        os.write(0);
    }

    // write out packet size and data
    private void flushPacket(OutputStream os) throws IOException {

        if (bufCount > 0) {
            os.write(bufCount);// write byte count
            os.write(accum, 0, bufCount);// write buffer contents
            // flush buffer
            bufCount = 0;
        }
    }

    private int nextPixel() {
        // remaining counts down from width * height, so pixels must hold at least that many bytes.
        if (remaining == 0)
            return -1;
        --remaining;
        // Use of byte arrays - have to "unpack"
        byte pix = pixels[pos++];
        return pix & 0xff;
    }

    private void output(int code, OutputStream os) throws IOException {
        // Clears bits already written; only the low bitCount bits are still pending.
        curAccum &= masks[bitCount];
        if (bitCount > 0)
            curAccum |= (code << bitCount);// or-merge pixel code into accum
        else
            // first byte, current accumulator is not shifted
            curAccum = code;
        // For example, bitCount 3 plus a 9-bit code gives 12, so one byte is written and 4 bits
        // carry over.
        bitCount += curBits;
        while (bitCount >= 8) {
            // Write as many bytes as needed (usually just 1 or 2)
            addByte((byte) (curAccum & 0xff), os);
            // "push off" this "written" byte by shiftng every 8 bits to the right
            curAccum >>= 8;
            bitCount -= 8;
        }
        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEnt > maxCode || clearFlag) {
            // Was clear the flag
            if (clearFlag) {
                // set bits to initial value
                curBits = initCodeSize;
                // and maxcode to initial value
                maxCode = (1 << curBits) - 1;
                // The clear code itself was written at the old width; only later codes use the
                // reset width. Otherwise the width grows when freeEnt passes maxCode, for example
                // at 512 > 511 to 10 bits.
                clearFlag = false;
            } else {
                // increase code size (bits) by 1
                ++curBits;
                // If new code will length 12 then limit is maxMaxCode
                if (curBits == maxBits)
                    maxCode = maxMaxCode;
                else
                    maxCode = (1 << curBits) - 1;
            }
        }
        // At EOF, write the rest of the buffer.
        if (code == eofCode) {
            // flush out the buffered bits
            while (bitCount > 0) {
                // The last partial byte is padded with zero high bits.
                addByte((byte) (curAccum & 0xff), os);
                curAccum >>= 8;
                bitCount -= 8;
            }
            // The final short packet is written here, since addByte flushes only full ones.
            flushPacket(os);
        }
    }

}
