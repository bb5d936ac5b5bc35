/*
 * Builds the matrix that the ImageView draws with from two parts. baseMatrix is recomputed by
 * fit() whenever the drawable, the layout or the display type changes. suppMatrix is the extra
 * zoom and pan applied after it. getImageViewMatrix concatenates the two, and getBitmapRect and
 * getScale read from them. A new drawable or display type resets suppMatrix, so the image goes
 * back to its fitted view.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image fitted in the middle of the view (base matrix), under a matrix of its own
 * (zoom and pan) that subclasses change.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * FIT_TO_SCREEN: the image as large as fits the view, whole.
     */
    public enum DisplayType {
        FIT_TO_SCREEN
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix set in fit(), in place of its
        // own scaling.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Fits the image again and drops any zoom.
     */
    public void setDisplayType(DisplayType type) {
        suppMatrix.reset();
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Fields are assigned only after super() returns. A call from ImageView's own constructor
        // would therefore see suppMatrix as null.
        if (suppMatrix != null) {
            suppMatrix.reset();
        }
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits on every layout, because the view's size is known only at this point.
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // Without a drawable, or before layout, there is nothing to fit. A later layout or
        // drawable change tries again.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        // The smaller ratio makes both sides fit. For example, a 2000x1000 image in a 1000x1000
        // view gives min(0.5, 1) = 0.5, so the image becomes 1000x500. It is then moved down by
        // (1000 - 500) / 2 = 250.
        float scale = Math.min(getWidth() / width, getHeight() / height);
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Maps image pixels to view coordinates.
     */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        // postConcat applies suppMatrix after the fit, so zoom and pan act in view coordinates.
        matrix.postConcat(suppMatrix);
        return matrix;
    }

    /**
     * Where the image shows in the view.
     */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The zoom over the fitted image: 1 when fitted.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the x scale. This equals the zoom as long as suppMatrix holds only scales and
        // translates.
        return values[Matrix.MSCALE_X];
    }
}
