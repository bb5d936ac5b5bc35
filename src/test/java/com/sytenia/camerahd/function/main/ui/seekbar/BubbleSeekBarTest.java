/*
 * Drives the bubble seek bar with touches along a fixed layout and reads back the progress values
 * its listener reports and the texts it draws. setUp lays the bar out 216 px wide inside a parent
 * and configures a float range from -2 to 2 in 10 sections with section texts. It then clears
 * whatever configuring reported, so each test sees only its own touches. TextCanvas collects the
 * strings passed to drawText, so labels and the bubble's value can be checked without pixels.
 */
package com.sytenia.camerahd.function.main.ui.seekbar;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleSeekBarTest {
    private BubbleSeekBar bar;
    private final List<Float> reported = new ArrayList<>();

    /** Records the texts drawn on it. */
    private static class TextCanvas extends Canvas {
        /**
         * Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
         * other overloads is not.
         */
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Before
    public void setUp() {
        bar = new BubbleSeekBar(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        // Thumb radius 8 px at this density: the track runs from x 8 to x 208, 20 px a section.
        bar.layout(0, 0, 216, 80);
        bar.setOnProgressChangedListener(new BubbleSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
                reported.add(progress);
            }
        });
        // Ten sections over a span of 4 put the marks 0.4 apart, from -2.0 to 2.0.
        bar.getConfigBuilder().min(-2.0f).max(2.0f).progress(0.0f).floatType().sectionCount(10)
                .showSectionText().sectionTextPosition(2).autoAdjustSectionMark().build();
        // Clearing here drops anything reported while building the configuration.
        reported.clear();
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 40, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragFollowsTheFingerAndSnapsToTheNearestSectionOnRelease() {
        // x 108 is the middle of the track, (108 - 8) / 200 = 0.5, which is 0.0.
        touch(MotionEvent.ACTION_DOWN, 108);
        touch(MotionEvent.ACTION_MOVE, 163);
        // On release the value moves from 1.1 to the nearest mark, 1.2, since 0.8 is farther away.
        touch(MotionEvent.ACTION_UP, 163);
        // x 163 is 0.775 of the track (1.1); the nearest mark is 1.2.
        assertEquals(Arrays.asList(0.0f, 1.1f, 1.2f), reported);
        assertEquals(1.2f, bar.getProgressFloat(), 0.0f);
    }

    @Test
    public void dragStopsAtTheEnds() {
        // x 300 is past the track's end at 208, so the value is clamped to 2.0; x -50 is before
        // its start at 8, giving -2.0, and the release stays there.
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, -50);
        touch(MotionEvent.ACTION_UP, -50);
        assertEquals(Arrays.asList(2.0f, -2.0f, -2.0f), reported);
    }

    @Test
    public void sectionsShowTheirValuesOrTheProvidersTexts() {
        TextCanvas canvas = new TextCanvas();
        bar.draw(canvas);
        // There is one label per mark, eleven for ten sections, each with one decimal.
        assertEquals(Arrays.asList("-2.0", "-1.6", "-1.2", "-0.8", "-0.4", "0.0", "0.4", "0.8", "1.2", "1.6", "2.0"),
                canvas.texts);

        // With a provider, only the section indices it maps (0, 5 and 10) are labelled, with its
        // own strings.
        bar.setCustomSectionTextArray(new BubbleSeekBar.SectionTextProvider() {
            @Override
            public SparseArray<String> getSectionTexts() {
                SparseArray<String> texts = new SparseArray<>();
                texts.put(0, "-2");
                texts.put(5, "0");
                texts.put(10, "+2");
                return texts;
            }
        });
        canvas = new TextCanvas();
        bar.draw(canvas);
        assertEquals(Arrays.asList("-2", "0", "+2"), canvas.texts);
    }

    @Test
    public void bubbleShowsTheValueWhileDragging() {
        // x 48 is (48 - 8) / 200 = 0.2 of the track, so the value is -2 + 0.2 * 4 = -1.2; the
        // bubble's text is the last one drawn.
        touch(MotionEvent.ACTION_DOWN, 48);
        TextCanvas canvas = new TextCanvas();
        bar.draw(canvas);
        assertEquals("-1.2", canvas.texts.get(canvas.texts.size() - 1));
    }
}
