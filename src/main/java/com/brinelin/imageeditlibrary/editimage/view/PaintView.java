/*
 * setImage must come first: it copies the source into a mutable bitmap, keeps a canvas on that
 * copy and hands the copy to the base view to show. While a finger moves, the path grows in view
 * coordinates and onDraw paints it over the shown picture. On lift the path is mapped into bitmap
 * coordinates and drawn into the copy through that canvas, which getOriginBitmap returns. Colour
 * and alpha are set separately, and the brush keeps one when the other changes.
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

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * A copy of the editor's picture that finger strokes paint on at the brush's alpha: the stroke
 * shows over the picture while drawn and goes into it when the finger lifts.
 */
public class PaintView extends ImageViewTouchBase {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap originBitmap;
    private Canvas originCanvas;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The paint is still at full alpha here, so the starting brush is opaque yellow.
        setColor(Color.YELLOW);
    }

    public void setImage(Bitmap source) {
        originBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        originCanvas = new Canvas(originBitmap);
        setImageBitmap(originBitmap);
    }

    /**
     * The brush colour; the brush keeps its alpha.
     */
    public void setColor(int color) {
        // Paint.setColor replaces the alpha with the colour's own, so the alpha is saved first and
        // put back after.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /**
     * The brush width in view pixels.
     */
    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public float getPaintAlpha() {
        // Gives the alpha as a fraction: 128 gives about 0.502.
        return paint.getAlpha() / 255f;
    }

    public void setPaintAlpha(float alpha) {
        // The reverse mapping: 0.5 gives round(127.5) = 128.
        paint.setAlpha(Math.round(alpha * 255));
        invalidate();
    }

    /**
     * The painted picture.
     */
    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                Matrix matrix = getImageViewMatrix();
                Matrix inverse = new Matrix();
                // The inverse maps the view-coordinate path onto the bitmap the view shows.
                matrix.invert(inverse);
                Path stroke = new Path(path);
                stroke.transform(inverse);
                // A copy, so the live paint keeps its width in view pixels for the next stroke.
                Paint brush = new Paint(paint);
                // mapRadius(1) is the matrix's scale, so with the picture shown at twice its size
                // a 20-pixel brush draws 10 bitmap pixels and looks as wide as it did while drawn.
                brush.setStrokeWidth(paint.getStrokeWidth() / matrix.mapRadius(1));
                originCanvas.drawPath(stroke, brush);
                path.reset();
                break;
        }
        invalidate();
        return true;
    }
}
