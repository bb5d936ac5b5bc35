package com.sytenia.camerahd.function.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.sytenia.camerahd.function.main.ui.module.LineView;

/**
 * Touch state of the linear tilt-shift band (centre, gap between its lines, edge being dragged)
 * and the showing and fading of its LineView. Step 2 given to playAnimation keeps the view shown
 * while a finger moves it; any other step fades it out when the animation ends.
 */
public class LayoutResizeCallback implements Animation.AnimationListener {
    public final Context context;
    public final PointF lastTouch = new PointF(-1, -1);
    public final PointF currentTouch = new PointF();
    public final PointF center = new PointF();
    public float lineGap;
    /**
     * The width the gap is measured against: it stays between 0.2 and 0.6 of it.
     */
    public float baseSize;
    public float downX;
    public float downY;
    public boolean moved;
    public long downTime;
    public boolean resizing;
    public int resizeEdge;
    public float resizeLastX;
    public float resizeLastY;
    public LineView lineView;
    public Animation lineAlphaInAnim;
    public Animation alphaInLineAnim;
    public Animation lineAlphaOutAnim;
    private final float touchSlop;
    private int step;

    public LayoutResizeCallback(Context context) {
        this.context = context;
        // The grab margin is 30 dp in pixels, e.g. 90 px at density 3.
        touchSlop = 30 * context.getResources().getDisplayMetrics().density;
        // Screen width until the first onLayoutResize gives the preview's own width.
        baseSize = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 1 for the upper line, 2 for the lower line, 0 when the touch is on neither.
     */
    public final int hitEdge(MotionEvent event) {
        // The upper line is tested first, so when the lines lie within two margins of each other
        // the overlap goes to the upper one.
        if (Math.abs(event.getY() - (center.y - lineGap / 2)) < touchSlop) {
            return 1;
        }
        if (Math.abs(event.getY() - (center.y + lineGap / 2)) < touchSlop) {
            return 2;
        }
        return 0;
    }

    public final void updateView() {
        lineView.setLine(center.y, lineGap);
        lineView.invalidate();
    }

    public final void setupAnimation(Animation animation) {
        animation.setAnimationListener(this);
    }

    public final void playAnimation(View view, Animation animation, int step) {
        this.step = step;
        view.setVisibility(View.VISIBLE);
        // Clearing first drops any running animation so the new one starts from its beginning.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * The preview area got a new size: the view takes it, the band goes back to its middle.
     */
    public final void onLayoutResize(int width, int height) {
        lineView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        baseSize = width;
        center.set(width / 2f, height / 2f);
        // Keeps the gap within 0.2 to 0.6 of the new width, e.g. width 1000 turns a gap of 700
        // into 600 and a gap of 0 into 200.
        lineGap = Math.max(baseSize * 0.2f, Math.min(baseSize * 0.6f, lineGap));
        updateView();
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The fade-out's own end hides the view; any other animation ends in the fade-out unless
        // the last step given was 2.
        if (animation == lineAlphaOutAnim) {
            lineView.setVisibility(View.GONE);
        } else if (step != 2) {
            lineView.startAnimation(lineAlphaOutAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
