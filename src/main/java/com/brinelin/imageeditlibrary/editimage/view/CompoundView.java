/*
 * Previews the picture blended with one of three gradient looks. setSource resets the look to the
 * first one. setLook renders the compound bitmap from the stored source. getCompoundBitmap draws a
 * diagonal two-colour gradient over a copy of the source with the look's blend mode, so no two
 * looks stack.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The editor's picture compounded with a look: a colour gradient across it, blended in.
 */
public class CompoundView extends ImageViewTouchBase {
    /**
     * NAMES, COLORS and MODES are parallel arrays indexed by look, so look must be 0 to 2 and the
     * arrays must keep the same length.
     */
    public static final String[] NAMES = {"Sunset", "Ocean", "Film"};
    private static final int[][] COLORS = {{0xFFFF9800, 0xFF9C27B0}, {0xFF00BCD4, 0xFF1A237E}, {0xFFFFE082, 0xFF004D40}};
    private static final PorterDuff.Mode[] MODES = {PorterDuff.Mode.SCREEN, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.OVERLAY};
    private Bitmap source;
    private int look;

    public CompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Bitmap source) {
        this.source = source;
        setLook(0);
    }

    public void setLook(int look) {
        this.look = look;
        setImageBitmap(getCompoundBitmap());
    }

    public Bitmap getCompoundBitmap() {
        // Works on a copy, so the source stays untouched and each look starts from it again.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // The gradient runs from the top-left corner (first colour) to the bottom-right corner
        // (second colour); CLAMP holds the end colours past the ends.
        paint.setShader(new LinearGradient(0, 0, result.getWidth(), result.getHeight(), COLORS[look][0], COLORS[look][1], Shader.TileMode.CLAMP));
        // The mode decides how the gradient mixes with the pixels below: screen lightens, multiply
        // darkens, overlay does both by tone.
        paint.setXfermode(new PorterDuffXfermode(MODES[look]));
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        return result;
    }
}
