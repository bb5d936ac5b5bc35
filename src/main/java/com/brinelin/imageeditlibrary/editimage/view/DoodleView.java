package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class DoodleView extends View {
    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getSaveBitmap() {
        return null;
    }

    public void clear() {
    }
}
