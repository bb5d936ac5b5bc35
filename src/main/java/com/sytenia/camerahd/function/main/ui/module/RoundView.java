/*
 * Draws a dimmed overlay with a clear circular hole, the circle's outline and four small handle
 * circles at the corners of its bounding square; setCircle moves or resizes the circle and onDraw
 * rebuilds one reused Path each frame.
 */
package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Shows the round tilt-shift area over the preview: outside the circle is dimmed, the circle is
 * outlined, and the corners of its bounding square are marked as handles for resizing.
 */
public class RoundView extends View {
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float centerX;
    private float centerY;
    private float radius;

    public RoundView(Context context, int width, int height) {
        super(context);
        centerX = width / 2f;
        centerY = height / 2f;
        // Starts centred with a radius of 40% of the given width, so 1080 wide gives 432.
        radius = width * 0.4f;
        dimPaint.setColor(0x66FFFFFF);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public final void setCircle(float x, float y, float r) {
        centerX = x;
        centerY = y;
        // Stores the values without invalidate, so the new circle shows only after the caller or
        // the system redraws the view.
        radius = r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // EVEN_ODD makes the area inside both the rectangle and the circle a hole, so only the
        // outside is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.drawPath(path, dimPaint);
        canvas.drawCircle(centerX, centerY, radius, linePaint);
        // Handle radius is four stroke widths, 8 dp at a 2 dp stroke.
        float handle = linePaint.getStrokeWidth() * 4;
        for (int i = 0; i < 4; i++) {
            // i 0 and 2 take the left edge and 0 and 1 the top, so the handles go top-left,
            // top-right, bottom-left, bottom-right.
            float x = centerX + (i % 2 == 0 ? -radius : radius);
            float y = centerY + (i < 2 ? -radius : radius);
            canvas.drawCircle(x, y, handle, linePaint);
        }
    }
}
