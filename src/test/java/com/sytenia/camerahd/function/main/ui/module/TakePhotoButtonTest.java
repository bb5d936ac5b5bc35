/*
 * Feeds raw touch sequences to the shutter button and records what its four listener interfaces
 * report, as names in events and zoom values in zooms. A short tap gives pressed, released, then
 * click. A press past the system long-press timeout becomes a hold that ends on release without a
 * click. A vertical drag becomes a zoom whose values are shares of a fixed range, and a disabled
 * button reports nothing. Time moves only through waitMs, which runs the main looper's delayed
 * work.
 */
package com.sytenia.camerahd.function.main.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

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
public class TakePhotoButtonTest {
    private TakePhotoButton button;
    private final List<String> events = new ArrayList<>();
    private final List<Float> zooms = new ArrayList<>();

    /**
     * One recorder serves as all four listeners, so events keeps the order across them.
     */
    private class Recorder implements TakePhotoButton.ShutterListener, TakePhotoButton.ShutterImageListener,
            TakePhotoButton.ShutterStateListener, TakePhotoButton.ShutterZoomListener {
        public void onShutterClick() { events.add("click"); }
        public void onPressed() { events.add("pressed"); }
        public void onReleased() { events.add("released"); }
        public void onHoldStart() { events.add("holdStart"); }
        public void onHoldEnd() { events.add("holdEnd"); }
        public void onZoom(float zoom) { zooms.add(zoom); }
        public void onZoomEnd() { events.add("zoomEnd"); }
    }

    @Before
    public void setUp() {
        button = new TakePhotoButton(RuntimeEnvironment.getApplication());
        Recorder recorder = new Recorder();
        button.setShutterListener(recorder);
        button.setShutterImageListener(recorder);
        button.setShutterStateListener(recorder);
        button.setShutterZoomListener(recorder);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 50 and only y changes between touches.
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        button.dispatchTouchEvent(event);
        // The event came from the obtain pool and is recycled once dispatched.
        event.recycle();
    }

    private void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tapTakesOnePhotoWithPressedAndReleasedIcons() {
        touch(MotionEvent.ACTION_DOWN, 500);
        waitMs(100);
        touch(MotionEvent.ACTION_UP, 500);
        waitMs(1000);
        // The click comes after released, and nothing else arrives in the following second.
        assertEquals(Arrays.asList("pressed", "released", "click"), events);
    }

    @Test
    public void holdStartsAfterLongPressAndEndsOnReleaseWithoutAClick() {
        touch(MotionEvent.ACTION_DOWN, 500);
        // At 50 ms short of the timeout only pressed has arrived; 100 ms more passes it, so
        // holdStart comes before the release.
        waitMs(ViewConfiguration.getLongPressTimeout() - 50);
        assertEquals(Arrays.asList("pressed"), events);
        waitMs(100);
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals(Arrays.asList("pressed", "holdStart", "released", "holdEnd"), events);
    }

    @Test
    public void dragUpZoomsInShareOfTheRangeAndIsNotATapOrHold() {
        touch(MotionEvent.ACTION_DOWN, 500);
        // Moving 150 px up from y 500 gives 150 / 300 = 0.5; the move to y 100 is 400 px up,
        // beyond the range, so it gives 1.0.
        touch(MotionEvent.ACTION_MOVE, 350);
        touch(MotionEvent.ACTION_MOVE, 100);
        waitMs(1000);
        touch(MotionEvent.ACTION_UP, 100);
        // 300 dp (300 px at this density) span the range: 150 px is half, more is the whole.
        assertEquals(Arrays.asList(0.5f, 1.0f), zooms);
        // The drag suppresses both the hold, despite the 1000 ms wait, and the click; releasing
        // ends the zoom after released.
        assertEquals(Arrays.asList("pressed", "released", "zoomEnd"), events);
    }

    @Test
    public void dragWhileHoldingZoomsTheRecording() {
        touch(MotionEvent.ACTION_DOWN, 500);
        waitMs(1000);
        // Held first, then moved 60 px up: 60 / 300 = 0.2, and the release reports holdEnd before
        // zoomEnd.
        touch(MotionEvent.ACTION_MOVE, 440);
        touch(MotionEvent.ACTION_UP, 440);
        assertEquals(Arrays.asList(0.2f), zooms);
        assertEquals(Arrays.asList("pressed", "holdStart", "released", "holdEnd", "zoomEnd"), events);
    }

    @Test
    public void disabledShutterIgnoresTouches() {
        button.setShutterEnabled(false);
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_UP, 500);
        // The wait lets any delayed callback fire, so an empty list shows none was queued.
        waitMs(1000);
        assertTrue(events.isEmpty());
        button.setShutterEnabled(true);
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_UP, 500);
        // After re-enabling, the full tap sequence arrives with no wait at all.
        assertEquals(Arrays.asList("pressed", "released", "click"), events);
    }
}
