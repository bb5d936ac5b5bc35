/*
 * Names the four right-angle steps, with NORMAL standing for zero degrees.
 */
package com.sytenia.camerahd.function.main.constant;

/**
 * 画面相对于相机传感器的旋转角度.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
