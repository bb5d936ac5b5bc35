package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Shows the linear tilt-shift band over the preview: the band between two horizontal lines
 * stays sharp, above and below it is dimmed.
 */
public class LineView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerY;
    private float gap;

    public LineView(Context context, int width, int height) {
        super(context);
        centerY = height / 2f;
        // The starting band is 40% of the width tall and centred vertically.
        gap = width * 0.4f;
        dimPaint.setColor(0x66FFFFFF);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * y is the band's middle, gap the distance between its two lines.
     */
    public final void setLine(float y, float gap) {
        centerY = y;
        // This does not redraw; the caller must invalidate for the new band to show.
        this.gap = gap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = centerY - gap / 2;
        float bottom = centerY + gap / 2;
        // Dims from the top edge down to the upper line and from the lower line to the bottom,
        // leaving the band clear.
        canvas.drawRect(0, 0, getWidth(), top, dimPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
