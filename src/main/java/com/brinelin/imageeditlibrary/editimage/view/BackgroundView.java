/*
 * Shows the editor's picture centred on a square of one colour. The square's side is 1.2 times the
 * picture's longer side, which leaves a margin of a tenth of that side on each end of it.
 * setSource resets the colour to white, and each colour change renders a new square bitmap into
 * the view. pictureRect gives where the picture lies in the square, and createBackgroundBitmap
 * renders the same layout off screen.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The editor's picture in the middle of a square of a background colour, a tenth of its longer
 * side around it on that side.
 */
public class BackgroundView extends ImageViewTouchBase {
    private Bitmap source;
    private int color = Color.WHITE;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Bitmap source) {
        this.source = source;
        // A new source always starts on white, whatever colour was chosen before.
        setColor(Color.WHITE);
    }

    public void setColor(int color) {
        this.color = color;
        // Each colour change renders a whole new square from the source.
        setImageBitmap(createBackgroundBitmap(source, color));
    }

    public int getColor() {
        return color;
    }

    /**
     * Where the picture lies in the square.
     */
    public static RectF pictureRect(Bitmap source) {
        // For a 1000 x 600 picture: side 1200, left (1200 - 1000) / 2 = 100, top (1200 - 600) / 2
        // = 300.
        float side = Math.max(source.getWidth(), source.getHeight()) * 1.2f;
        float left = (side - source.getWidth()) / 2;
        float top = (side - source.getHeight()) / 2;
        return new RectF(left, top, left + source.getWidth(), top + source.getHeight());
    }

    public static Bitmap createBackgroundBitmap(Bitmap source, int color) {
        // The bitmap's side is rounded to whole pixels, while pictureRect keeps the unrounded
        // side.
        int side = Math.round(Math.max(source.getWidth(), source.getHeight()) * 1.2f);
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        RectF rect = pictureRect(source);
        canvas.drawBitmap(source, rect.left, rect.top, null);
        return result;
    }
}
