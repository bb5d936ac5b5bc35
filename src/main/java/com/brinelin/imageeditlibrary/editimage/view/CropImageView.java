/*
 * Edits a crop rectangle in view coordinates over the picture. setCropRect records the picture's
 * bounds and starts the crop as the whole picture. On a press, flags pick the edges near the
 * finger, or the whole rectangle for a press inside it. Each move then shifts those edges or the
 * rectangle by the finger's delta, clamped to the picture and to a minimum size. getCropRect
 * returns a copy of the result. Drawing dims four bands around the crop and outlines it.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop rectangle over the picture: dragging near an edge or corner moves it, dragging inside
 * moves the whole rectangle; it stays within the picture. Outside it the picture is dimmed.
 */
public class CropImageView extends View {
    /**
     * imageRect bounds every move; cropRect stays inside it.
     */
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * The grab distance of 24 dp around an edge; twice it is also the smallest crop width and
     * height.
     */
    private final float touchSlop;
    /**
     * Set on each press: one horizontal and one vertical flag at most, or all four for a
     * whole-rectangle drag.
     */
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at about 60 % alpha, so the picture shows dimmed outside the crop.
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = 24 * getResources().getDisplayMetrics().density;
    }

    /**
     * The picture's place in the view; the crop starts as all of it.
     */
    public void setCropRect(RectF rect) {
        imageRect.set(rect);
        cropRect.set(rect);
        invalidate();
    }

    public RectF getCropRect() {
        // A copy, so callers cannot change the live rectangle.
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top and bottom bands span the full width, while the side bands span only from
        // cropRect.top to cropRect.bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Left wins over right when both edges are within reach, as on a narrow crop; top
                // wins over bottom the same way. A corner sets one flag of each.
                moveLeft = Math.abs(x - cropRect.left) < touchSlop;
                moveRight = !moveLeft && Math.abs(x - cropRect.right) < touchSlop;
                moveTop = Math.abs(y - cropRect.top) < touchSlop;
                moveBottom = !moveTop && Math.abs(y - cropRect.bottom) < touchSlop;
                // A press inside, away from every edge, moves the whole rectangle. A press outside
                // it away from every edge sets no flag, so moves do nothing.
                if (!moveLeft && !moveRight && !moveTop && !moveBottom && cropRect.contains(x, y)) {
                    moveLeft = moveRight = moveTop = moveBottom = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are saved after every event, including the press, so the first
                // move is measured from the press point.
                float dx = x - lastX;
                float dy = y - lastY;
                // Both horizontal flags are true only in the whole-rectangle case, because
                // moveRight is set only when moveLeft is not.
                if (moveLeft && moveRight) {
                    // The whole rectangle moves, as far as the picture reaches
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                    cropRect.offset(dx, dy);
                } else {
                    // The smallest crop side is 48 dp.
                    float min = touchSlop * 2;
                    if (moveLeft) {
                        // The left edge stays at or right of the picture's left edge and at least
                        // min left of the right edge; the other three edges follow the same rule
                        // mirrored.
                        cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - min, cropRect.left + dx));
                    }
                    if (moveRight) {
                        cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + min, cropRect.right + dx));
                    }
                    if (moveTop) {
                        cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - min, cropRect.top + dy));
                    }
                    if (moveBottom) {
                        cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + min, cropRect.bottom + dy));
                    }
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        // Returns true for every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
