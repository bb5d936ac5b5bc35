package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickGuardTest {

    @Test
    public void refusesASecondClickWithinItsWindowAndLetsOneAfterIt() {
        // The first click for a key is never fast. It opens a 500 ms window.
        assertFalse(ClickGuard.isFastClick(7));
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertTrue(ClickGuard.isFastClick(7));
        // At exactly 500 ms the window has closed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertFalse(ClickGuard.isFastClick(7));
        // Another key, null included, is a click of its own.
        assertFalse(ClickGuard.isFastClick(null));
        assertTrue(ClickGuard.isFastClick(null));
    }
}
