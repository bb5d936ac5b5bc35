/*
 * Exercises StickerView's touch handling with synthetic MotionEvents: a one-finger drag, a touch
 * off any sticker, deletion through the cross, and two-finger scaling. viewWithSticker lays out a
 * 400 × 800 view holding one 100 × 100 sticker, and each test reads that sticker's bounds from the
 * view's bank. touch and twoFingers build, dispatch and recycle single-pointer and two-pointer
 * events.
 */
package com.sytenia.camerahd.function.main.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private static void touch(StickerView view, int action, float x, float y) {
        // Event times are all 0; these tests assert only positions.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void twoFingers(StickerView view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0 and the second gets id 1.
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers, no meta or button state, precision 1 on both axes, device 0, no edge
        // flags, source 0 and flags 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static StickerView viewWithSticker() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // layout without measure sets the 400 × 800 size that the sticker is centred in.
        view.layout(0, 0, 400, 800);
        // The sticker lands centred at (200, 400), so its bounds are 150..250 by 350..450.
        view.addSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        return view;
    }

    @Test
    public void aStickerIsAddedInTheMiddleAndDraggedByAFinger() {
        StickerView view = viewWithSticker();
        StickerItem item = view.getBank().values().iterator().next();
        assertEquals(200, item.bounds.centerX(), 0.01);
        assertEquals(400, item.bounds.centerY(), 0.01);

        // Drags by (30, 20), starting from the sticker's centre.
        touch(view, MotionEvent.ACTION_DOWN, 200, 400);
        touch(view, MotionEvent.ACTION_MOVE, 230, 420);
        touch(view, MotionEvent.ACTION_UP, 230, 420);

        // 150 + 30 = 180 and 350 + 20 = 370.
        assertEquals(180, item.bounds.left, 0.01);
        assertEquals(370, item.bounds.top, 0.01);
    }

    @Test
    public void aTouchOffTheStickersMovesNothingAndATapOnTheCrossDeletesTheSelectedOne() {
        StickerView view = viewWithSticker();
        StickerItem item = view.getBank().values().iterator().next();
        // (10, 10) lies outside the bounds, so the move that follows must not shift the sticker.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 60, 60);
        assertEquals(150, item.bounds.left, 0.01);
        // The cross shows on a selected sticker only: the touch above deselected it.
        touch(view, MotionEvent.ACTION_DOWN, 150, 350);
        // (150, 350) is the bounds' top-left corner; the sticker touched there while deselected is
        // kept.
        assertEquals(1, view.getBank().size());

        touch(view, MotionEvent.ACTION_UP, 150, 350);
        // With the sticker now selected, a press on the same corner deletes it, so the cross's hit
        // area covers (150, 350).
        touch(view, MotionEvent.ACTION_DOWN, 150, 350);
        assertTrue(view.getBank().isEmpty());
    }

    @Test
    public void twoFingersSpreadingApartScaleTheStickerAboutItsCentre() {
        StickerView view = viewWithSticker();
        StickerItem item = view.getBank().values().iterator().next();
        // The fingers start 20 px apart, at x 190 and 210, around the centre.
        touch(view, MotionEvent.ACTION_DOWN, 190, 400);
        // ACTION_POINTER_DOWN carrying pointer index 1 in its index bits.
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 400, 210, 400);
        // The spacing doubles to 40 while the midpoint stays at 200, so the width goes from 100 to
        // 100 × 2 = 200 and the centre does not move.
        twoFingers(view, MotionEvent.ACTION_MOVE, 180, 400, 220, 400);

        assertEquals(200, item.bounds.width(), 0.01);
        assertEquals(200, item.bounds.centerX(), 0.01);
        assertEquals(400, item.bounds.centerY(), 0.01);
    }
}
