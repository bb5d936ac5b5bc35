/*
 * Draws a green loading ring that redraws itself about every 16 ms while started. Each frame
 * paints two opposite quarter arcs and then advances the angle, so the arcs turn 10 degrees per
 * frame.
 */
package com.sytenia.camerahd.function.main.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的加载圈: 两段圆弧, start() 后转动, stop() 后不再绘制.
 *
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        // Insetting by the stroke width keeps the thick round-capped stroke inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        canvas.drawArc(bounds, angle + 180, 90, false, paint);
        // The modulo keeps angle within 0 to 350, so 350 plus 10 wraps to 0.
        angle = (angle + 10) % 360;
        // Each drawn frame schedules the next one, so the loop ends once stop() makes onDraw
        // return early.
        postInvalidateDelayed(16);
    }
}
