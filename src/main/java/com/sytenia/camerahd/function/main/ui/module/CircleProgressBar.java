/*
 * Draws a red ring arc that grows clockwise from the top in proportion to progress out of MAX;
 * setProgress stores the value and asks for a redraw.
 */
package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring round the shutter that fills while a short video records: one step per progress tick,
 * full at MAX.
 */
public class CircleProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Only the upper bound is capped, so 150 draws as 100, a full circle.
        this.progress = Math.min(progress, MAX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        // Insets by half the stroke so the ring's outer edge stays inside the view.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.RED);
        // -90 degrees is twelve o'clock; progress 25 sweeps 360 * 25 / 100 = 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(bounds, -90, 360.0f * progress / MAX, false, paint);
    }
}
