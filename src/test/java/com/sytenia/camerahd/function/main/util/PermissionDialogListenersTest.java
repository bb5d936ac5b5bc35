/*
 * Robolectric tests that show a real AlertDialog wired with the permission-dialog listeners, click
 * one button, drain the main looper, then check the effect. The positive listener must open this
 * package's app-details settings screen, the plain cancel listener must only dismiss, and the
 * camera cancel listener must also finish the activity.
 */
package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogListenersTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh, unfinished activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog show(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("denied")
                .setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, cancel).create();
        dialog.show();
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Click effects such as the dismiss are posted to the main looper, so it is drained before
        // any assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okOpensThisAppsSettingsPage() {
        click(show(new PermissionDialogSettingsListener(), new PermissionDialogCancelListener()), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // For a package named p the expected data is "package:p".
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void cancelClosesTheDialogAndOnlyTheCameraOneClosesTheScreen() {
        AlertDialog dialog = show(new PermissionDialogSettingsListener(), new PermissionDialogCancelListener());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Checked before the camera dialog, because finishing the activity cannot be undone.
        assertFalse(activity.isFinishing());
        click(show(new PermissionDialogSettingsListener(), new CameraPermissionDialogCancelListener(activity)), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}
