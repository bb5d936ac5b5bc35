package com.sytenia.camerahd.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small picture of the collage layout: its cells in rows and columns, the ones already shot
 * filled and the next one outlined in colour.
 */
public class CollageIndicatorView extends View {
    /** Columns and rows of the collage modes 1 to 6 (1x2, 2x1, 2x2, three columns, three rows, 3x3). */
    private static final int[][] GRIDS = {{1, 1}, {2, 1}, {1, 2}, {2, 2}, {3, 1}, {1, 3}, {3, 3}};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int columns = 1;
    private int rows = 1;
    private int index;

    public CollageIndicatorView(Context context) {
        super(context);
    }

    public CollageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param mode the collage mode, 1 to 6 */
    public void setCollageFlag(int mode) {
        // mode indexes GRIDS directly, so it must be 0 to 6; entry 0 is a single cell.
        columns = GRIDS[mode][0];
        rows = GRIDS[mode][1];
        // A new layout starts over with its first cell outlined.
        index = 0;
        invalidate();
    }

    /** @param index how many cells have been shot; the next is outlined */
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 2 * getResources().getDisplayMetrics().density;
        float cellWidth = (float) getWidth() / columns;
        float cellHeight = (float) getHeight() / rows;
        paint.setStrokeWidth(gap);
        for (int i = 0; i < columns * rows; i++) {
            // Cells are numbered row by row: with 3 columns, cell 4 is in column 1 of row 1.
            float left = (i % columns) * cellWidth;
            float top = (i / columns) * cellHeight;
            // Cells before index are filled, the cell at index is outlined yellow and later cells
            // are outlined white. Once index reaches the cell count, none is yellow.
            paint.setStyle(i < index ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == index ? Color.YELLOW : Color.WHITE);
            // Each cell is inset by gap on all sides, so neighbouring cells sit two gaps apart.
            canvas.drawRect(left + gap, top + gap, left + cellWidth - gap, top + cellHeight - gap, paint);
        }
    }
}
