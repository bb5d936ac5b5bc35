package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.TagFragment;

public class TagStickerView extends FrameLayout {
    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(TagFragment controller) {
    }

    public void clear() {
    }

    public void apply() {
    }
}
