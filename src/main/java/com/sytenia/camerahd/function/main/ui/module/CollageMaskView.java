/*
 * Draws white divider lines over the view, splitting it into the grid a collage flag selects;
 * COLUMNS and ROWS hold each flag's grid, setCollageFlag picks one and onDraw draws only the inner
 * lines.
 */
package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the cell lines of the chosen collage over the preview. Flags: 0 none, 1 two columns
 * (1x2), 2 two rows (2x1), 3 2x2, 4 three columns (1x3), 5 three rows (3x1), 6 3x3.
 */
public class CollageMaskView extends View {
    /**
     * Indexed by flag in step with ROWS; entry 0 is a single cell, so it draws no lines.
     */
    private static final int[] COLUMNS = {1, 2, 1, 2, 3, 1, 3};
    private static final int[] ROWS = {1, 1, 2, 2, 1, 3, 3};
    private final Paint paint = new Paint();
    private int collageFlag;

    public CollageMaskView(Context context) {
        this(context, null);
    }

    public CollageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public final void setCollageFlag(int flag) {
        // Flags outside 0 to 6 fall back to 0, so an unknown flag draws nothing rather than
        // indexing past the arrays.
        collageFlag = flag >= 0 && flag < COLUMNS.length ? flag : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columns = COLUMNS[collageFlag];
        int rows = ROWS[collageFlag];
        // Starts at 1 so only inner lines are drawn; with width 1080 and three columns they fall
        // at 360 and 720.
        for (int i = 1; i < columns; i++) {
            float x = getWidth() * i / (float) columns;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int i = 1; i < rows; i++) {
            float y = getHeight() * i / (float) rows;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
