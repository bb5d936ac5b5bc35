package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.utils.ImageCache;
import com.brinelin.imageeditlibrary.editimage.utils.SizeCache;

/**
 * The crop tool: the editor lays the crop rectangle over the picture when the tool opens; the
 * picture is cut to the rectangle when confirmed.
 */
public class CropFragment extends BaseEditFragment {
    public ApplyTask cropTask;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public void backToMain() {
        activity.cropPanel.setVisibility(View.GONE);
        activity.mainImage.setScaleEnabled(true);
        super.backToMain();
    }

    /**
     * Cuts the picture to the crop rectangle, taken from the view into the picture's pixels.
     */
    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Starts in view coordinates; the constructor maps it in place into the picture's pixels.
         */
        private final RectF cropRect = activity.cropPanel.getCropRect();

        public ApplyTask() {
            Matrix inverse = new Matrix();
            // Inverting the matrix that puts the picture on screen takes screen points back to
            // bitmap pixels.
            activity.mainImage.getImageViewMatrix().invert(inverse);
            inverse.mapRect(cropRect);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            Rect rect = new Rect();
            // Rounded to whole pixels.
            cropRect.round(rect);
            // Clipped to the bitmap; a rectangle wholly outside it leaves the picture uncut.
            if (!rect.intersect(0, 0, bitmaps[0].getWidth(), bitmaps[0].getHeight())) {
                return bitmaps[0];
            }
            return Bitmap.createBitmap(bitmaps[0], rect.left, rect.top, rect.width(), rect.height());
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The crop's size at the file's resolution, for saving at "Original"
            float scale = (SizeCache.isCached() ? SizeCache.cachedWidth : ImageCache.width) / (float) activity.bitmap.getWidth();
            // A cached size from an earlier crop is scaled in turn, so crops in a row add up.
            SizeCache.cachedWidth = Math.round(result.getWidth() * scale);
            SizeCache.cachedHeight = Math.round(result.getHeight() * scale);
            activity.setBitmap(result);
            backToMain();
        }
    }
}
