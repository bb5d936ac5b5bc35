/*
 * One helper paints the darkening: onDraw lays it over the rectangle where the base view shows the
 * picture, and createVignetteBitmap lays it over a copy of the whole picture. The saved result
 * therefore matches the preview in proportion.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The picture with its corners darkened: clear in the middle, darker towards the edges, the
 * darkness set by strength (0 to 1).
 */
public class VignetteImageView extends ImageViewTouchBase {
    /**
     * Starts at 0, which gives a fully clear edge colour and no visible darkening.
     */
    private float strength;

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        invalidate();
    }

    public float getStrength() {
        return strength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getBitmapRect();
        if (rect != null) {
            drawVignette(canvas, rect, strength);
        }
    }

    private static void drawVignette(Canvas canvas, RectF rect, float strength) {
        // Half the diagonal, so the gradient ends at the corners: a 300 by 400 rectangle gives a
        // radius of 250 and stays clear up to 100 from the middle.
        float radius = (float) Math.hypot(rect.width(), rect.height()) / 2;
        Paint paint = new Paint();
        // The edge alpha follows strength, so strength 0.5 gives alpha 128 at the corners, fading
        // to clear at 0.4 of the radius.
        paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(Math.round(255 * strength), 0, 0, 0)},
                new float[]{0, 0.4f, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, paint);
    }

    /**
     * A new bitmap: source with the vignette of strength.
     */
    public static Bitmap createVignetteBitmap(Bitmap source, float strength) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        drawVignette(new Canvas(result), new RectF(0, 0, result.getWidth(), result.getHeight()), strength);
        return result;
    }
}
