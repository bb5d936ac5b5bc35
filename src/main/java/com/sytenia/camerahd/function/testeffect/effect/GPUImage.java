/*
 * Holds only the ScaleType enum, the two ways the preview fits its output area.
 */
package com.sytenia.camerahd.function.testeffect.effect;

/**
 * 预览画面适配输出区域的方式.
 */
public final class GPUImage {
    public enum ScaleType {
        /**
         * 整幅画面放进输出区域, 留出空白.
         */
        CENTER_INSIDE,
        /**
         * 铺满输出区域, 裁掉超出的部分.
         */
        CENTER_CROP
    }
}
