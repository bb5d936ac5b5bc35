package com.sytenia.camerahd.function.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of mode names inside IndicatorView. It slides so that the selected name sits in the
 * middle of the indicator and reports the end of each slide.
 */
public class IndicatorScroller extends LinearLayout {
    public interface ScrollListener {
        void onScrollEnd();
    }

    /**
     * Static, so one flag is shared by every scroller. Volatile for readers on other threads.
     */
    public static volatile boolean isScrolling;
    private ScrollListener scrollListener;
    boolean clickEnable = true;

    public IndicatorScroller(Context context) {
        super(context);
    }

    public IndicatorScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /** Off while the screen's own gesture detector handles the touch, so a tap is not taken twice. */
    public void setIsClickEnable(boolean enable) {
        clickEnable = enable;
    }

    /** Slides child index to the middle of width, then runs whenDone and reports the end. */
    void scrollToChild(int index, int width, boolean animate, final Runnable whenDone) {
        View child = getChildAt(index);
        isScrolling = true;
        // Cancelling drops the previous slide's end action, so only the latest slide reports its
        // end.
        animate().cancel();
        // Puts the child's centre at width / 2. Width 1000, left 0 and a child spanning 300–500
        // give 500 - 400 = 100.
        animate().translationX(width / 2.0f - getLeft() - (child.getLeft() + child.getRight()) / 2.0f)
                .setDuration(animate ? 250 : 0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the callbacks run, so they see the slide as finished.
                        isScrolling = false;
                        whenDone.run();
                        if (scrollListener != null) {
                            scrollListener.onScrollEnd();
                        }
                    }
                }).start();
    }
}
