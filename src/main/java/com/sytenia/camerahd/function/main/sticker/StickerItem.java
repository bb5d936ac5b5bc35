package com.sytenia.camerahd.function.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker over the preview: its picture and the matrix that places it in the sticker view.
 * bounds is the view rectangle the placed picture covers, kept in step with the matrix.
 */
public class StickerItem {
    public final Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final RectF bounds = new RectF();

    StickerItem(Bitmap bitmap, float centerX, float centerY, float scale) {
        this.bitmap = bitmap;
        matrix.postScale(scale, scale);
        // Centres the scaled picture: a 400-pixel-wide bitmap at scale 0.5 centred at x 540 starts
        // at 540 - 100 = 440.
        matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2, centerY - bitmap.getHeight() * scale / 2);
        updateBounds();
    }

    void updateBounds() {
        // The axis-aligned box of the placed picture; after a rotation it is larger than the
        // picture.
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
    }

    /**
     * Turns the sticker about its centre by the given degrees.
     */
    public void rotate(float degrees) {
        // Turns about the centre of the current bounds, so the sticker stays in place.
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
        updateBounds();
    }

    void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        updateBounds();
    }

    void scale(float factor) {
        matrix.postScale(factor, factor, bounds.centerX(), bounds.centerY());
        updateBounds();
    }
}
