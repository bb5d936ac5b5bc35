/*
 * Declares two ways to get a Bitmap, one from a file path and one from a byte range, with both
 * reporting through ImageLoadListener.
 */
package com.sytenia.camerahd.function.main.imageloader;

import android.graphics.Bitmap;

/**
 * 定义图片加载的接口
 *
 */
public interface ImageLoader {

    /**
     * 从文件加载bitmap
     */
    void loadImage(String file, ImageLoadListener imageLoadListener);

    /**
     * 从二进制数据生成bitmap
     */
    void decodeImage(String filePath, byte[] buffer, int offset, int length, ImageLoadListener imageLoadListener);

    /**
     * 加载完成的回调
     */
    interface ImageLoadListener {
        /**
         * Receives the path it was given along with the resulting bitmap.
         */
        void onImageLoaded(String file, Bitmap bitmap);
    }
}
