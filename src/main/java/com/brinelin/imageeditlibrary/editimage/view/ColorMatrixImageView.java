package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The picture shown through a colour matrix, for the colour and filter tools.
 */
public class ColorMatrixImageView extends ImageViewTouchBase {
    private ColorMatrix colorMatrix = new ColorMatrix();

    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorMatrix(ColorMatrix matrix) {
        colorMatrix = matrix;
        // The matrix object itself is kept. getColorMatrix returns it, not a copy.
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /**
     * The matrix of brightness (-100 to 100 added to each channel), contrast (a factor about the
     * middle grey) and saturation (0 grey, 1 unchanged).
     */
    public static ColorMatrix createMatrix(float brightness, float contrast, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation is applied first; postConcat applies contrast and brightness to its result.
        matrix.setSaturation(saturation);
        // The offset keeps mid grey in place. With contrast 1.5 and brightness 0 the offset is
        // -64, so 128 becomes 128 * 1.5 - 64 = 128. With contrast 1 the offset is just the
        // brightness.
        float offset = 128 * (1 - contrast) + brightness;
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    /**
     * A new bitmap: source drawn through matrix.
     */
    public static Bitmap createColorBitmap(Bitmap source, ColorMatrix matrix) {
        // A new bitmap the size of the source; the source is not changed.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
