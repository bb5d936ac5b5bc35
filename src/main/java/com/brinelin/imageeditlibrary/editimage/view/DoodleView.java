/*
 * Strokes are collected in view coordinates: each touch gesture builds a path that onDraw shows
 * over the stroke layer, and lifting the finger draws that path into a view-sized layer bitmap and
 * then empties it. setImage must be called before getSaveBitmap can return anything. getSaveBitmap
 * then maps the layer back into picture coordinates through the inverse of the given matrix and
 * draws it over a copy of the picture. clear drops the layer, so the next finished stroke starts a
 * fresh one.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger strokes over the editor's picture, kept on a layer of their own until drawn into it.
 */
public class DoodleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap layer;
    private Bitmap image;
    private Matrix imageMatrix;

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is 6 density-independent pixels, so 12 real pixels on a screen of density 2.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /**
     * The picture the strokes go into, and where it shows (picture to view coordinates).
     */
    public void setImage(Bitmap image, Matrix imageMatrix) {
        this.image = image;
        this.imageMatrix = imageMatrix;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer is null until the first stroke ends and again after clear, so only the live
        // path is drawn then.
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions leave the path as it is but still redraw; returning true keeps the later
        // events of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The layer takes the view's size at the first finished stroke.
                if (layer == null) {
                    layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                }
                new Canvas(layer).drawPath(path, paint);
                // Reset so the committed stroke is not drawn a second time over the layer, and the
                // next ACTION_DOWN starts a new contour.
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * A new bitmap: the picture with the strokes drawn into it; null when there is no picture or
     * no memory for it.
     */
    public Bitmap getSaveBitmap() {
        if (image == null) {
            return null;
        }
        try {
            Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
            if (layer != null) {
                // Undoes the picture-to-view matrix: if the picture is shown at twice its size, a
                // stroke at view point (200, 100) lands at picture point (100, 50), and its width
                // halves with it.
                Matrix inverse = new Matrix();
                imageMatrix.invert(inverse);
                Canvas canvas = new Canvas(result);
                canvas.concat(inverse);
                canvas.drawBitmap(layer, 0, 0, null);
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public void clear() {
        layer = null;
        path.reset();
        invalidate();
    }
}
