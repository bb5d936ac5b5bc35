/*
 * Sizes the frame to the largest 480:640 (3:4 width to height) box that fits inside the size the
 * parent offers, then passes exact specs to FrameLayout so its children are laid out in that box.
 */
package com.sytenia.camerahd.function.main.debug.testfacedetect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FixedAspectRatioFrameLayout extends FrameLayout
{
    /**
     * Every constructor sets these to 480 and 640, and nothing here changes them, so ratioWidth is
     * never zero when onMeasure divides by it.
     */
    private int ratioHeight;
    private int ratioWidth;
    
    public FixedAspectRatioFrameLayout(final Context context) {
        super(context);
        this.ratioWidth = 480;
        this.ratioHeight = 640;
    }
    
    public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.ratioWidth = 480;
        this.ratioHeight = 640;
    }
    
    public FixedAspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ratioWidth = 480;
        this.ratioHeight = 640;
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final int availableWidth = size;
        // This is the height the full width would need, e.g. a width of 1080 gives 1080*640/480 =
        // 1440.
        final int scaledHeight = size * this.ratioHeight / this.ratioWidth;
        int measuredWidth;
        // Fit the fixed ratio inside the available space
        if (scaledHeight > measuredHeight) {
            // The box is too tall, so the offered height is kept and the width shrinks, e.g. a
            // height of 1200 gives 480*1200/640 = 900, so the box is 900x1200.
            measuredWidth = this.ratioWidth * measuredHeight / this.ratioHeight;
        }
        else {
            measuredHeight = scaledHeight;
            measuredWidth = availableWidth;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
    }
}
