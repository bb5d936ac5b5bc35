package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class PaintView extends View {
    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPaintAlpha() {
        return 0;
    }

    public void setPaintAlpha(float alpha) {
    }

    public Bitmap getOriginBitmap() {
        return null;
    }
}
