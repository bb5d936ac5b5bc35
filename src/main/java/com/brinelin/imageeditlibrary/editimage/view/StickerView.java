/*
 * Keeps a list of bitmaps and a parallel list of matrices, where index i of one matches index i of
 * the other, and draws each bitmap through its matrix. current is the selected index, or -1 for
 * none; it decides which sticker gets the white border and which matrix the touch gestures change.
 * A down touch picks the topmost sticker under the finger. Later moves post a translate for one
 * finger, or a scale about the sticker's mapped center for two. drawStickers draws without the
 * border, so it can also draw the stickers onto a canvas other than the view's.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture stickers over the editor's picture: a finger drags the sticker it lands on, two fingers
 * scale it; touches off the stickers pass through.
 */
public class StickerView extends View {
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<Matrix> matrices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private int current = -1;
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Adds a sticker in the middle, a quarter of the view wide.
     */
    public void addBitImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The scale makes the bitmap a quarter of the view's width. For example, a 1080 px view
        // and a 540 px bitmap give 1080 / 4 / 540 = 0.5. The view must already be laid out,
        // because getWidth() is read here.
        float scale = getWidth() / 4f / bitmap.getWidth();
        matrix.postScale(scale, scale);
        // The translate is posted after the scale, so the offsets use the scaled size. Taking half
        // of the leftover space on each axis centers the sticker.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        // The sticker just added becomes the selected one.
        current = bitmaps.size() - 1;
        invalidate();
    }

    public void clear() {
        bitmaps.clear();
        matrices.clear();
        current = -1;
        invalidate();
    }

    /**
     * Draws the stickers in view coordinates.
     */
    public void drawStickers(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), paint);
        }
    }

    /**
     * Returns sticker i's box on screen: the bitmap's own rectangle mapped through its matrix.
     * This class only posts scales and translates, so the box stays axis-aligned.
     */
    private RectF bounds(int i) {
        RectF rect = new RectF(0, 0, bitmaps.get(i).getWidth(), bitmaps.get(i).getHeight());
        matrices.get(i).mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (current >= 0) {
            canvas.drawRect(bounds(current), borderPaint);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = -1;
                // The scan runs from the end because later stickers are drawn on top. The loop
                // condition stops it at the first hit.
                for (int i = bitmaps.size() - 1; i >= 0 && current < 0; i--) {
                    if (bounds(i).contains(event.getX(), event.getY())) {
                        current = i;
                    }
                }
                invalidate();
                if (current < 0) {
                    // Returning false declines the gesture, so the views beneath receive it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the finger distance when the second finger lands; it is the base for the
                // first scale ratio.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current < 0) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    RectF rect = bounds(current);
                    // Scales by the ratio of the new finger distance to the previous one, about
                    // the sticker's current center. For example, a change from 300 to 330 px gives
                    // 1.1, and the center stays in place.
                    matrices.get(current).postScale(span / lastSpan, span / lastSpan, rect.centerX(), rect.centerY());
                    lastSpan = span;
                } else {
                    // Drags the sticker by the finger's movement since the previous event.
                    matrices.get(current).postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                invalidate();
                break;
        }
        // When the first pointer lifts, the second one becomes the reference point. Without this,
        // the next move's delta would jump to the other finger's position.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }
}
