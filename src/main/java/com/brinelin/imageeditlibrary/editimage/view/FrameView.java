package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class FrameView extends View {
    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int frameType;

    public Bitmap getFrameCanvasBitmap() {
        return null;
    }
}
