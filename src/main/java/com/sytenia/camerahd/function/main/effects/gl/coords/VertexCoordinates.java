package com.sytenia.camerahd.function.main.effects.gl.coords;

/**
 * 铺满画面的四边形 (x, y), 按 TRIANGLE_STRIP 的顺序: 左上, 左下, 右上, 右下.
 */
public final class VertexCoordinates {
    /**
     * Two floats per vertex and four vertices; the order must stay as it is for TRIANGLE_STRIP to
     * cover the whole screen.
     */
    public static final float[] VERTICES = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };
}
