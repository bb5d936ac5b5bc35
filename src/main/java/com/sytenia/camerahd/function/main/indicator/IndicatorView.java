package com.sytenia.camerahd.function.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The mode indicator: holds an IndicatorScroller whose children name the modes 0 to 5 in order.
 * Selecting a mode (by index, by a tap on its name, or by stepping to a neighbour) stores it in
 * IndicatorState, tells the ModeListener, and slides the name to the middle; onModeReleased follows
 * once it has arrived.
 */
public class IndicatorView extends FrameLayout {
    public interface ModeListener {
        void onModeSelected(int mode);

        void onModeReleased(int mode);
    }

    private ModeListener modeListener;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        IndicatorState.isInitialized = true;
    }

    public void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    public IndicatorScroller getIndicatorScroller() {
        // The scroller must be the first child.
        return (IndicatorScroller) getChildAt(0);
    }

    public void selectIndex(int index) {
        select(index, true);
    }

    public void showNext(boolean animate) {
        // A step past either end is ignored by select.
        select(IndicatorState.getMode() + 1, animate);
    }

    public void showPrevious(boolean animate) {
        select(IndicatorState.getMode() - 1, animate);
    }

    private void select(final int index, boolean animate) {
        IndicatorScroller scroller = getIndicatorScroller();
        // An out-of-range index does nothing: no state change and no callbacks.
        if (index < 0 || index >= scroller.getChildCount()) {
            return;
        }
        // State and onModeSelected come before the slide. onModeReleased comes only after it ends,
        // and not at all if a newer selection cancels it.
        IndicatorState.mode = index;
        IndicatorState.enabled = true;
        for (int i = 0; i < scroller.getChildCount(); i++) {
            scroller.getChildAt(i).setSelected(i == index);
        }
        if (modeListener != null) {
            modeListener.onModeSelected(index);
        }
        scroller.scrollToChild(index, getWidth(), animate, new Runnable() {
            @Override
            public void run() {
                if (modeListener != null) {
                    modeListener.onModeReleased(index);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IndicatorScroller scroller = getIndicatorScroller();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts with taps allowed, and setIsClickEnable can turn them off before
            // the UP.
            scroller.clickEnable = true;
            // Consuming DOWN is what makes this view receive the rest of the gesture, including
            // UP.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scroller.clickEnable) {
            // The tap is matched against the names where they are drawn, slide included.
            float x = event.getX() - scroller.getLeft() - scroller.getTranslationX();
            for (int i = 0; i < scroller.getChildCount(); i++) {
                View child = scroller.getChildAt(i);
                // Half-open ranges, so a point on a shared edge picks the right-hand name.
                if (x >= child.getLeft() && x < child.getRight()) {
                    selectIndex(i);
                    break;
                }
            }
        }
        return true;
    }
}
