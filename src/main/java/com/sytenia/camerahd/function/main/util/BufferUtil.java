/*
 * Turns a float array into a direct, native-order buffer that GL can read as vertex data.
 */
package com.sytenia.camerahd.function.main.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL 顶点数据用的缓冲区.
 */
public final class BufferUtil {

    /**
     * 本机字节序的直接缓冲区 (每个 float 4 字节), 装入 data 后位置回到 0.
     */
    public static FloatBuffer createFloatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at data.length, so it is reset to 0 for GL to read from the
        // first float.
        buffer.put(data).position(0);
        return buffer;
    }
}
