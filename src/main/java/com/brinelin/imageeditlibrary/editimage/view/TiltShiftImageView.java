package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The picture sharp in a band across it and blurred above and below; dragging moves the band.
 */
public class TiltShiftImageView extends ImageViewTouchBase {
    private Bitmap source;
    private int blur = 8;
    private float center = 0.5f;

    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Bitmap source) {
        this.source = source;
        center = 0.5f;
        update();
    }

    /**
     * The blur radius: the blurred part is made from the picture shrunk by this factor.
     */
    public void setBlur(int blur) {
        // At least 2, so the picture is always shrunk and so blurred.
        this.blur = Math.max(blur, 2);
        update();
    }

    public Bitmap getTiltShiftBitmap() {
        return createTiltShiftBitmap(source, blur, center);
    }

    private void update() {
        if (source != null) {
            setImageBitmap(getTiltShiftBitmap());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF rect = getBitmapRect();
        if (rect != null && event.getAction() != MotionEvent.ACTION_DOWN) {
            // Centre as a fraction of the shown picture's height, clamped to 0 to 1. The down
            // event is ignored; the picture is rebuilt only on lift, since update() remakes the
            // whole bitmap.
            center = Math.max(0, Math.min(1, (event.getY() - rect.top) / rect.height()));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                update();
            }
        }
        return true;
    }

    /**
     * A new bitmap: source blurred, with the band around center (a fraction of the height, a
     * fifth of the height wide) sharp, fading into the blur.
     */
    public static Bitmap createTiltShiftBitmap(Bitmap source, int blur, float center) {
        int width = source.getWidth();
        int height = source.getHeight();
        // At least 1 pixel each way: 1000 by 600 at blur 8 shrinks to 125 by 75.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(width / blur, 1), Math.max(height / blur, 1), true);
        // Scaling back up with filtering gives the blur; the copy is mutable so the sharp band can
        // be drawn on it.
        Bitmap result = Bitmap.createScaledBitmap(small, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap sharp = source.copy(Bitmap.Config.ARGB_8888, true);
        // Lets the alpha from DST_IN hold even when the source has none.
        sharp.setHasAlpha(true);
        Paint mask = new Paint();
        // DST_IN keeps the sharp copy only where the gradient is opaque.
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mask.setShader(new LinearGradient(0, 0, 0, height,
                new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{Math.max(center - 0.2f, 0), Math.max(center - 0.1f, 0), Math.min(center + 0.1f, 1), Math.min(center + 0.2f, 1)},
                Shader.TileMode.CLAMP));
        new Canvas(sharp).drawRect(0, 0, width, height, mask);
        // The masked sharp band over the blurred picture.
        new Canvas(result).drawBitmap(sharp, 0, 0, null);
        return result;
    }
}
