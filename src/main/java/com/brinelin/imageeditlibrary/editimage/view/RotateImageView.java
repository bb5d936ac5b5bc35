package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The picture turned by an angle about its middle, made small enough that the turned picture
 * fits where the picture was; guide lines over it while it is not being saved.
 */
public class RotateImageView extends View {
    private Bitmap bitmap;
    /**
     * srcRect is the unturned picture's place; imageRect is the axis-aligned box around the turned
     * picture.
     */
    private final RectF srcRect = new RectF();
    private final RectF imageRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint();
    private float angle;
    private boolean isToSaveBitmap;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setAlpha(128);
    }

    /**
     * Shows bitmap, unturned, at rect (its place in the view).
     */
    public void addBit(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        srcRect.set(rect);
        // A new picture starts unturned.
        angle = 0;
        update();
    }

    /**
     * Turns the picture by angle degrees, clockwise; ignored while the picture is being saved, so
     * the angle holds.
     */
    public void rotateImage(float angle) {
        if (isToSaveBitmap) {
            return;
        }
        this.angle = angle;
        update();
    }

    public void setIsToSaveBitmap(boolean isToSaveBitmap) {
        this.isToSaveBitmap = isToSaveBitmap;
        invalidate();
    }

    /**
     * Where the turned picture lies in the view; kept up to date as the angle changes.
     */
    public RectF getImageNewRect() {
        return imageRect;
    }

    private void update() {
        if (bitmap == null) {
            return;
        }
        // Fits the whole bitmap into srcRect, centred, keeping its proportions.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), srcRect, Matrix.ScaleToFit.CENTER);
        // The box around the turned picture can be larger than srcRect, so it is shrunk to fit. A
        // square picture filling a 100 by 100 srcRect, turned 45 degrees, has a box about 141
        // wide, so the scale is about 0.71.
        matrix.postRotate(angle, srcRect.centerX(), srcRect.centerY());
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        float scale = Math.min(srcRect.width() / imageRect.width(), srcRect.height() / imageRect.height());
        matrix.postScale(scale, scale, srcRect.centerX(), srcRect.centerY());
        // The box is measured again after the shrink, so guides and callers see the final place.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        // Guides are left out while saving, so only the picture is drawn.
        if (!isToSaveBitmap) {
            for (int i = 1; i < 3; i++) {
                // i = 1 and 2 give the lines at one and two thirds of the box.
                float x = imageRect.left + imageRect.width() * i / 3;
                float y = imageRect.top + imageRect.height() * i / 3;
                canvas.drawLine(x, imageRect.top, x, imageRect.bottom, linePaint);
                canvas.drawLine(imageRect.left, y, imageRect.right, y, linePaint);
            }
        }
    }
}
