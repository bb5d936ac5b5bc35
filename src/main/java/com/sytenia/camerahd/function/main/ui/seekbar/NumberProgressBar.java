/*
 * Draws a blue line for the reached percentage, the percentage text right after it, and a grey
 * line for the rest; setProgress clamps to 0 to 100 and redraws.
 */
package com.sytenia.camerahd.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download bar: the reached part, the percentage, then the part still to come.
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param progress percent, 0 to 100 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        String text = progress + "%";
        paint.setTextSize(10 * density);
        float textWidth = paint.measureText(text);
        // Track length leaves out the text and 4 dp on each side of it, so the text fits after the
        // reached end. With width 300, no padding, density 1 and text 20 wide it is 272; at 50%
        // the blue line ends at 136, the text starts at 140 and the grey line at 164.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8 * density;
        float reached = getPaddingLeft() + width * progress / 100;
        float y = getHeight() / 2.0f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.rgb(0x3f, 0x9f, 0xff));
        canvas.drawLine(getPaddingLeft(), y, reached, y, paint);
        // Subtracting half of descent plus ascent centres the text vertically on the line, since
        // ascent is negative.
        canvas.drawText(text, reached + 4 * density, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(reached + textWidth + 8 * density, y, getWidth() - getPaddingRight(), y, paint);
    }
}
