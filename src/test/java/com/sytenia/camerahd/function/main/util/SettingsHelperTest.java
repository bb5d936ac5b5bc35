package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelperTest {

    @Test
    public void createsTheOutputFileInTheCameraFolderAndFindsItAgain() throws Exception {
        SettingsHelper helper = new SettingsHelper(RuntimeEnvironment.getApplication());
        File file = helper.createFile("IMG_1.jpg");
        assertTrue(file.isFile());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), file.getParentFile());
        assertEquals(file, helper.getSavedFile("IMG_1.jpg"));
        // No purchase was made, so the user is not prime.
        assertFalse(SettingsHelper.isPrimeUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dropsASecondTapOfTheSameKeyWithinHalfASecond() {
        assertFalse(SettingsHelper.shouldSkip(0));
        assertTrue(SettingsHelper.shouldSkip(0));
        // Another key, null included, is a tap of its own.
        assertFalse(SettingsHelper.isLocked(null));
        assertTrue(SettingsHelper.isLocked(null));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(SettingsHelper.isLocked(null));
    }
}
