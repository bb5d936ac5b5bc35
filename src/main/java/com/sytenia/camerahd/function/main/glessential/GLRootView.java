package com.sytenia.camerahd.function.main.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The camera preview's GL view. It takes its height from its width and the preview's aspect
 * ratio (width over height); with an offset it is made wider by the offset on each side, so a
 * 16:9 preview fills a longer screen and overflows it left and right.
 */
public class GLRootView extends GLSurfaceView {
    public int aspectWidth;
    public int aspectHeight;
    public double aspectRatio;
    public int offset;
    public boolean hasOffset;
    public OnOffsetListener offsetListener;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnSpreadHeightListener(OnOffsetListener listener) {
        offsetListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no ratio set (0 or less), the normal measurement applies.
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The offset is added on both sides, and the height spec is ignored. Width 1080 with
        // offset 60 measures 1200, and ratio 9/16 gives height 2133.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) + (hasOffset ? offset * 2 : 0);
        setMeasuredDimension(width, (int) Math.round(width / aspectRatio));
    }

    public interface OnOffsetListener {
        void onOffsetChanged(int offset);
    }
}
