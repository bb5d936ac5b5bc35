/*
 * Drives IndicatorView and its IndicatorScroller by selecting, stepping and tapping mode names,
 * then checks the mode stored in the static IndicatorState, the listener callbacks in the order
 * they came and the scroller's slide. The setup lays out six 100-px names in a 600-px indicator so
 * every position is known. settle advances the main looper so the slide that a selection posts can
 * finish, after which the release and scroll-end callbacks arrive. setUp resets IndicatorState's
 * static fields before each test, since they outlive a test.
 */
package com.sytenia.camerahd.function.main.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndicatorViewTest {
    private IndicatorView indicator;
    private IndicatorScroller scroller;
    /**
     * Both listeners append here, so a test checks their interleaving as one sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Mode 3 is the starting selection, so the first showNext in the stepping test lands on 4.
        IndicatorState.mode = 3;
        IndicatorState.enabled = false;
        Context context = RuntimeEnvironment.getApplication();
        indicator = new IndicatorView(context);
        scroller = new IndicatorScroller(context);
        // Six mode names, 100 px each, in an indicator 600 px wide.
        for (int i = 0; i < 6; i++) {
            scroller.addView(new TextView(context), new LinearLayout.LayoutParams(100, 50));
        }
        indicator.addView(scroller);
        // Measured and laid out by hand, since nothing attaches the views to a window; the
        // indicator's centre is x = 300.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 600, 50);
        indicator.setModeListener(new IndicatorView.ModeListener() {
            @Override
            public void onModeSelected(int mode) {
                events.add("selected " + mode);
            }

            @Override
            public void onModeReleased(int mode) {
                events.add("released " + mode);
            }
        });
        scroller.setScrollListener(new IndicatorScroller.ScrollListener() {
            @Override
            public void onScrollEnd() {
                events.add("scrollEnd");
            }
        });
    }

    /**
     * Advances the paused main looper by one second, running the slide and the end callbacks that
     * a selection posts.
     */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Down and up share one point and time, with y = 25 at mid-height; with screenTakesIt, click
     * handling on the scroller is switched off between them, so the up must select nothing.
     */
    private void tap(float x, boolean screenTakesIt) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 25, 0);
        indicator.dispatchTouchEvent(down);
        if (screenTakesIt) {
            indicator.getIndicatorScroller().setIsClickEnable(false);
        }
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 25, 0);
        indicator.dispatchTouchEvent(up);
        settle();
    }

    @Test
    public void selectingAModeStoresItAndSlidesItsNameToTheMiddle() {
        // selectIndex fires onModeSelected at once; the release and scroll end follow only after
        // the looper runs.
        indicator.selectIndex(4);
        assertTrue(IndicatorState.enabled);
        assertEquals(4, IndicatorState.getMode());
        assertTrue(scroller.getChildAt(4).isSelected());
        assertEquals(Arrays.asList("selected 4"), events);
        settle();
        assertEquals(Arrays.asList("selected 4", "released 4", "scrollEnd"), events);
        // The name's centre (450) moves to the indicator's centre (300).
        assertEquals(-150.0f, scroller.getTranslationX(), 0.0f);
        // The scroller's static scrolling flag is cleared once the slide ends.
        assertFalse(IndicatorScroller.isScrolling);
    }

    @Test
    public void stepsGoToTheNeighboursAndStopAtTheEnds() {
        // From mode 3 the steps give 4, then 5; the third step at the last mode changes nothing
        // and fires no callback.
        indicator.showNext(false);
        indicator.showNext(true);
        indicator.showNext(true);
        assertEquals(5, IndicatorState.getMode());
        // showPrevious at mode 0 likewise stays put without a callback; no release events appear
        // because this test never runs the looper.
        indicator.selectIndex(0);
        indicator.showPrevious(true);
        assertEquals(0, IndicatorState.getMode());
        assertEquals(Arrays.asList("selected 4", "selected 5", "selected 0"), events);
    }

    @Test
    public void tapOnANameSelectsItUnlessTheScreenTookTheTap() {
        indicator.selectIndex(3);
        settle();
        events.clear();
        // Mode 3 sits in the middle (250..350); the name right of it is mode 4.
        tap(380, false);
        assertEquals(4, IndicatorState.getMode());
        // After the previous selection settles, mode 4's name is centred at 250..350, so x = 280
        // lands on it, and with clicks disabled it yields no event.
        tap(280, true);
        assertEquals(4, IndicatorState.getMode());
        // Only the first tap's three callbacks are recorded.
        assertEquals(Arrays.asList("selected 4", "released 4", "scrollEnd"), events);
    }
}
