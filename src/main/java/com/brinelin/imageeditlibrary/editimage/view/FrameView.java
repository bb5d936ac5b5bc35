package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The editor's picture with a frame picture stretched over it.
 */
public class FrameView extends ImageViewTouchBase {
    // 0 no frame, else the frame's place in the frame list, from 1
    public int frameType;
    /**
     * Drawn stretched over wherever the picture shows; used only while frameType is not 0.
     */
    private Bitmap frame;
    private Bitmap picture;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        setImageBitmap(picture);
    }

    public void setFrame(int frameType, Bitmap frame) {
        this.frameType = frameType;
        this.frame = frame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getBitmapRect();
        // getBitmapRect() is null while no picture is set.
        if (frameType != 0 && rect != null) {
            canvas.drawBitmap(frame, null, rect, paint);
        }
    }

    /**
     * The frame alone, stretched on a clear canvas of the picture's size.
     */
    public Bitmap getFrameCanvasBitmap() {
        // Needs setPicture() first; made at the picture's pixel size so it can be laid over the
        // picture pixel for pixel.
        Bitmap canvasBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        if (frameType != 0) {
            // Stretched to the exact size, so the frame's own proportions are not kept.
            new Canvas(canvasBitmap).drawBitmap(frame, null, new RectF(0, 0, picture.getWidth(), picture.getHeight()), paint);
        }
        return canvasBitmap;
    }
}
