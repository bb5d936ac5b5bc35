package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class CompoundView extends View {
    public CompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCompoundBitmap() {
        return null;
    }
}
