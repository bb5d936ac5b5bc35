package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * A dashed outline over another image view, around a rectangle of its image: it marks the
 * picture's edge on the background tool's preview.
 */
public class BorderView extends View {
    private final Paint paint = new Paint();
    private final RectF border = new RectF();
    private ImageViewTouchBase target;

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes 8 px long with 8 px gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
    }

    /**
     * rect is in the pixels of target's image.
     */
    public void setBorder(ImageViewTouchBase target, RectF rect) {
        this.target = target;
        border.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setBorder has been called.
        if (target != null) {
            RectF rect = new RectF(border);
            // The border is mapped into a copy, so it stays in image pixels. It is mapped again on
            // each draw, so the outline follows the target's zoom and pan.
            target.getImageViewMatrix().mapRect(rect);
            canvas.drawRect(rect, paint);
        }
    }
}
