package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.brinelin.imageeditlibrary.editimage.EditPhotoCamActivity;

/**
 * Draws the tag labels into the picture, then saves it. The labels' layer is mapped into the
 * picture by the inverse of imageMatrix (picture to view coordinates), or of the picture's
 * matrix on screen when none is given.
 */
public class BitmapFilterTask extends AsyncTask<Bitmap, Void, Bitmap> {
    public Matrix imageMatrix;
    private final EditPhotoCamActivity activity;
    private final Matrix inverse = new Matrix();
    private Bitmap tags;

    public BitmapFilterTask(EditPhotoCamActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        (imageMatrix != null ? imageMatrix : activity.mainImage.getImageViewMatrix()).invert(inverse);
        tags = activity.tagStickerPanel.getTagBitmap();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        // A mutable ARGB_8888 copy; the bitmap passed in is not drawn on.
        Bitmap result = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.concat(inverse);
        // The tag bitmap is at view size with its origin at 0, 0. The inverted matrix places it
        // over the picture's pixels.
        canvas.drawBitmap(tags, 0, 0, null);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The labels are now part of the picture, so their views go before the picture is replaced
        // and saved.
        activity.tagStickerPanel.removeAllViews();
        activity.setBitmap(result);
        activity.saveEdit();
    }
}
