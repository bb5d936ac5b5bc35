package com.sytenia.camerahd.function.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.sytenia.camerahd.function.main.ui.module.RoundView;

/**
 * Touch state of the round tilt-shift area (centre, radius, corner being dragged) and the
 * showing and fading of its RoundView. Steps given to playAnimation: 2 keeps the view shown
 * while a finger moves it; any other step fades it out when the animation ends, and 4 first
 * moves the circle to the centre just set.
 */
public class PreviewResizeCallback implements Animation.AnimationListener {
    public final Context context;
    public final PointF lastTouch = new PointF(-1, -1);
    public final PointF currentTouch = new PointF();
    public final PointF center = new PointF();
    public float radius;
    public boolean moved;
    public long downTime;
    public boolean resizing;
    public int resizeCorner;
    public float resizeLastX;
    public float resizeLastY;
    public RoundView roundView;
    public Animation alphaInAnim;
    public Animation photoAlphaOutAnim;
    public Animation photoAlphaInAnim;
    private final float touchSlop;
    private int step;

    public PreviewResizeCallback(Context context) {
        this.context = context;
        // The grab margin is 30 dp in pixels, e.g. 90 px at density 3.
        touchSlop = 30 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right corner of the circle's square, or 0
     * when the touch is on none of them.
     */
    public final int hitCorner(MotionEvent event) {
        // Odd corners are on the left and corners 1 and 2 on top, e.g. centre (500, 500) and
        // radius 200 put corner 4 at (700, 700); the first corner within the margin on both axes
        // wins.
        for (int corner = 1; corner <= 4; corner++) {
            float x = center.x + (corner % 2 == 1 ? -radius : radius);
            float y = center.y + (corner <= 2 ? -radius : radius);
            if (Math.abs(event.getX() - x) < touchSlop && Math.abs(event.getY() - y) < touchSlop) {
                return corner;
            }
        }
        return 0;
    }

    public final void updateView() {
        roundView.setCircle(center.x, center.y, radius);
        roundView.invalidate();
    }

    public final void setupAnimation(Animation animation) {
        animation.setAnimationListener(this);
    }

    public final void playAnimation(View view, Animation animation, int step) {
        this.step = step;
        // Redrawing before showing makes the circle appear at the new centre, not the old one.
        if (step == 4) {
            updateView();
        }
        view.setVisibility(View.VISIBLE);
        // Clearing first drops any running animation so the new one starts from its beginning.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * The preview area got a new size: the view takes it and the circle goes back to its middle.
     */
    public final void onPreviewResize(int width, int height) {
        roundView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        center.set(width / 2f, height / 2f);
        // The radius only shrinks, to half the shorter side, e.g. 1080 by 1440 caps it at 540; it
        // never grows back here.
        radius = Math.min(radius, Math.min(width, height) / 2f);
        updateView();
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The fade-out's own end hides the view; any other animation ends in the fade-out unless
        // the last step given was 2.
        if (animation == photoAlphaOutAnim) {
            roundView.setVisibility(View.GONE);
        } else if (step != 2) {
            roundView.startAnimation(photoAlphaOutAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
