package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class BorderView extends View {
    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
