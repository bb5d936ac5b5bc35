/*
 * Keeps the stickers in an insertion-ordered map keyed by an increasing id, and draws them in that
 * order, so later stickers lie on top. current is the selected StickerItem, or null for none; its
 * bounds get a border and a delete cross at the top-left corner. onTouchEvent checks the delete
 * handle first, then selects a sticker, then moves or scales it through the item's move and scale
 * methods. getBank returns the live map, not a copy.
 */
package com.sytenia.camerahd.function.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * The stickers placed over the preview. A finger on a sticker selects and drags it, two fingers
 * scale it, a tap on the selected sticker's corner cross deletes it. GLRender bakes the bank into
 * the photo through each item's matrix.
 */
public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The touch radius of the delete handle, 12 dp converted to pixels. The drawn circle uses the
     * same radius, and the cross arms are half of it.
     */
    private final float handleRadius;
    /**
     * Ids only ever increase, even after clearStickers, so the id of a removed sticker is never
     * reused.
     */
    private int nextId;
    private StickerItem current;
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Adds a sticker in the middle of the view, at most half the view wide, and selects it.
     */
    public void addSticker(Bitmap bitmap) {
        // A sticker is never enlarged. In a 1080 px view, a 200 px bitmap keeps scale 1, while a
        // 1000 px bitmap gets 540 / 1000 = 0.54.
        float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
        current = new StickerItem(bitmap, getWidth() / 2f, getHeight() / 2f, scale);
        bank.put(nextId++, current);
        invalidate();
    }

    public void clearStickers() {
        bank.clear();
        current = null;
        invalidate();
    }

    public void deselectAll() {
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
        if (current != null) {
            canvas.drawRect(current.bounds, borderPaint);
            float x = current.bounds.left, y = current.bounds.top, r = handleRadius / 2;
            canvas.drawCircle(x, y, handleRadius, borderPaint);
            canvas.drawLine(x - r, y - r, x + r, y + r, borderPaint);
            canvas.drawLine(x - r, y + r, x + r, y - r, borderPaint);
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is checked before any hit test, and only for the selected
                // sticker. A tap within handleRadius of that sticker's top-left corner removes it
                // and declines the gesture.
                if (current != null && Math.hypot(x - current.bounds.left, y - current.bounds.top) <= handleRadius) {
                    // Removes the sticker through the values view, because the map is keyed by id
                    // and the item's id is not kept here.
                    bank.values().remove(current);
                    current = null;
                    invalidate();
                    return false;
                }
                current = null;
                // The loop runs through every sticker without stopping early. The last match in
                // drawing order, which is the one on top, ends up selected.
                for (StickerItem item : bank.values()) {
                    if (item.bounds.contains(x, y)) {
                        current = item;
                    }
                }
                invalidate();
                if (current == null) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer lifts, x and y take the remaining pointer's position. lastX and
                // lastY then follow that pointer, so the next move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(keep);
                y = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // Scales by the ratio of the finger distances. For example, a change from 200
                    // to 240 px gives 1.2.
                    current.scale(span / lastSpan);
                    lastSpan = span;
                } else {
                    current.move(x - lastX, y - lastY);
                }
                invalidate();
                break;
        }
        // Stored for every event this view keeps, including the down touch, so the first move's
        // delta is measured from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * What the camera screen calls when the sticker view is closed.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
