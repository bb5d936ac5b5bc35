/*
 * Holds one string with a center-aligned draw position in x and y; an x of -1 means no position
 * has been set yet. setText places the text in the middle the first time and keeps the position
 * afterwards, and clear resets both the text and the position. A down touch inside the text's
 * bounds claims the gesture, and moves then shift x and y by the finger's deltas.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line of text over the editor's picture, first in the middle; a finger drags it, touches off
 * it pass through.
 */
public class TextStickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * y is the text's baseline, because it is passed straight to drawText.
     */
    private float x = -1, y;
    private float lastX, lastY;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(32 * getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        this.text = text;
        // Only the first text after construction or clear is centered. Later texts stay wherever
        // the previous one was dragged.
        if (x < 0) {
            x = getWidth() / 2f;
            y = getHeight() / 2f;
        }
        invalidate();
    }

    public void clear() {
        text = "";
        x = -1;
        invalidate();
    }

    /**
     * Draws the text in view coordinates.
     */
    public void drawText(Canvas canvas) {
        canvas.drawText(text, x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // getTextBounds returns a box relative to an origin on the baseline, with its top
            // negative. Offsetting it by the left edge of the centered text and by y moves it
            // close to where the text is drawn.
            bounds.offset(Math.round(x - bounds.width() / 2f), Math.round(y));
            // An empty text, or a down touch off the text, declines the gesture.
            if (text.isEmpty() || !bounds.contains(Math.round(event.getX()), Math.round(event.getY()))) {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            x += event.getX() - lastX;
            y += event.getY() - lastY;
            invalidate();
        }
        // If the first pointer lifts, the remaining pointer becomes the reference point for the
        // next move.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }
}
