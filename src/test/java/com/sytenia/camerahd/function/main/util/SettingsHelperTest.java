package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelperTest {

    @Test
    public void createsTheOutputFileInTheCameraFolderAndFindsItAgain() throws Exception {
        SettingsHelper helper = new SettingsHelper(RuntimeEnvironment.getApplication());
        // createFile makes the file on disk in DCIM/Camera of shared storage, and getSavedFile
        // finds it there by name.
        File file = helper.createFile("IMG_1.jpg");
        assertTrue(file.isFile());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"), file.getParentFile());
        assertEquals(file, helper.getSavedFile("IMG_1.jpg"));
        // No purchase was made, so the user is not prime.
        assertFalse(SettingsHelper.isPrimeUser(RuntimeEnvironment.getApplication()));
    }
}
