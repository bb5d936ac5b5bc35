/*
 * Supplies per-vertex texture coordinates for a quad, as (x, y) pairs, and derives the set for a
 * rotation with optional mirror flips. forRotation picks one of four fixed tables and flips a
 * copy, so the static tables stay unchanged.
 */
package com.sytenia.camerahd.function.main.util;

import com.sytenia.camerahd.function.main.constant.Rotation;

/**
 * 纹理坐标, 顶点顺序与 VertexCoordinates.VERTICES 相同: 左上, 左下, 右上, 右下.
 */
public final class TextureCoords {
    /**
     * 不旋转不翻转.
     */
    public static final float[] NORMAL_COORDS = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };
    /**
     * Refers to the same array object as NORMAL_COORDS, so writing into either one changes both.
     */
    public static final float[] TEXTURE_COORDS = NORMAL_COORDS;
    // 画面顺时针转 90 度: 每个角取逆时针方向相邻角的坐标.
    private static final float[] ROTATED_90 = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    /**
     * Each corner takes the coordinates of the diagonally opposite corner.
     */
    private static final float[] ROTATED_180 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f
    };
    /**
     * Each corner takes the coordinates of its clockwise neighbour.
     */
    private static final float[] ROTATED_270 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };

    /**
     * 先旋转, 再按需水平 (x 取 1 - x) 或垂直 (y 取 1 - y) 翻转; 返回新数组.
     */
    public static float[] forRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                coords = ROTATED_90;
                break;
            case ROTATION_180:
                coords = ROTATED_180;
                break;
            case ROTATION_270:
                coords = ROTATED_270;
                break;
            // Every other constant falls back to the unrotated table; a null rotation throws
            // NullPointerException at the switch.
            default:
                coords = NORMAL_COORDS;
                break;
        }
        float[] result = coords.clone();
        // Even indices hold x and odd ones y. Flipping both ways on the unrotated table turns
        // (0,1),(0,0),(1,1),(1,0) into (1,0),(1,1),(0,0),(0,1), the same values as ROTATED_180.
        for (int i = 0; i < result.length; i += 2) {
            if (flipHorizontal) {
                result[i] = 1.0f - result[i];
            }
            if (flipVertical) {
                result[i + 1] = 1.0f - result[i + 1];
            }
        }
        return result;
    }
}
