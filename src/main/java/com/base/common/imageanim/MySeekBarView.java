package com.base.common.imageanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the editor's panels; layouts name it, so it keeps the inflating constructor.
 */
public class MySeekBarView extends SeekBar {

    /**
     * Inflating the view from a layout fails without this constructor.
     */
    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
