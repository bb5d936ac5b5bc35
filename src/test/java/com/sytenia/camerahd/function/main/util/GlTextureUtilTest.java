package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlTextureUtilTest {
    @Test
    public void recordingIsBlockedUnderAnyPackageButTheAppsOwn() {
        // Only the app's own package passes. Any other package is blocked.
        assertFalse(GlTextureUtil.isRecordingBlocked("com.sytenia.camerahd"));
        assertTrue(GlTextureUtil.isRecordingBlocked("com.example.copy"));
    }
}
