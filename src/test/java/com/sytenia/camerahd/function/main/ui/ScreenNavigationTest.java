/*
 * Drives the started camera screen through gallery, settings, back, permission, sleep-timer and
 * premium paths under Robolectric, with the camera and GL thread replaced by shadows. Each test
 * opens the screen with MainCamActivityStartTest.openCameraScreen, performs a click, key or
 * broadcast, idles the main looper, and reads the started activity from the shadow's queue or
 * checks prefs, dialogs and fields. A nested provider under the "media" authority serves image
 * rows from a static array. That array, RateDialogHelper.clickCount and ClickGuard's state are
 * static and outlive a test, so tests reset them before or after relying on them. The sleep test
 * uses real Thread.sleep calls before idling, because its timer tick is not advanced by idling
 * alone.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.base.common.packagecheck.RateDialogHelper;
import com.image.singleselector.ImgCameraProductionActivity;
import com.image.singleselector.ShowCamProImgActivity;
import com.image.singleselector.entry.ImageStore;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.sytenia.camerahd.function.main.camera.CameraSession;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.sytenia.camerahd.function.main.util.SettingsHelper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Through the started camera screen: gallery, settings and back; permissions;
 * premium prompts; sleep timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenNavigationTest {

    /** The device's media store: the images table holds photos, the n-th one added at time n. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Shared by every provider instance and every test. Entry i becomes a row with date i, so
         * the last entry is the newest. Tests that fill it set it back to empty so later tests see
         * no photos.
         */
        static String[] photos = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, but each row carries exactly two values
            // (path, then index). The query must therefore project exactly two columns, or
            // MatrixCursor.addRow throws.
            MatrixCursor rows = new MatrixCursor(projection);
            // The URI check sits in the loop condition, so any URI whose path lacks "images" gets
            // an empty cursor. For example, photos {a, b} gives rows (a, 0) and (b, 1).
            for (int i = 0; uri.getPath().contains("images") && i < photos.length; i++) {
                rows.addRow(new Object[]{photos[i], (long) i});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Unlike openCameraScreen alone, this empties the started-activity queue, so nextStarted later
    // sees only what the test itself triggers.
    private static MainCamActivity openScreen() {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        // The empty body is intentional: each call pops one queued intent until none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        return activity;
    }

    private static String nextStarted(MainCamActivity activity) {
        // Idling first runs handlers the click posted, so an activity started from a posted task
        // is already queued. Returns null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static SharedPreferences prefs(MainCamActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** An item of the effect list, laid out as its panel shows it. */
    private static View effectItem(MainCamActivity activity, int position) {
        RecyclerView effects = activity.effectRecycler;
        // Measuring and laying out at 1080 x 600 makes the RecyclerView bind its view holders.
        // Without this, findViewHolderForAdapterPosition returns null and itemView throws, and it
        // does so too for a position outside the laid-out range.
        effects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        effects.layout(0, 0, 1080, 600);
        return effects.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void galleryOpensTheViewerOnTheSaveFolderOrTheEmptyScreen() {
        MainCamActivity activity = openScreen();
        // Registered after the screen opened, so the queries made at startup do not reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.photos = new String[0];
        activity.galleryThumb.performClick();
        // With no photo rows, the gallery tap opens the production activity rather than the
        // viewer.
        assertEquals(ImgCameraProductionActivity.class.getName(), nextStarted(activity));

        // the viewer opens on the last photo of the save folder, the others after it
        File folder = SettingsHelper.getStorageDir(activity.settingsHelper.getSaveFolder());
        String older = new File(folder, "IMG_1.jpg").getPath(), last = new File(folder, "IMG_2.jpg").getPath();
        // Listed older first, so the later file gets date 1 and counts as the last photo.
        MediaStoreStandIn.photos = new String[]{older, last};
        activity.galleryThumb.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCamProImgActivity.class.getName(), viewer.getComponent().getClassName());
        // Position 0 is the newest photo, because the image list is ordered newest first, as the
        // next assertion shows.
        assertEquals(0, viewer.getIntExtra("select_position", -1));
        assertEquals(Arrays.asList(last, older), ImageStore.getImagePaths());
        MediaStoreStandIn.photos = new String[0];
    }

    @Test
    public void settingsOpenFromTheSettingsButtonAndTheMoreMenu() {
        MainCamActivity activity = openScreen();
        activity.findViewById(R.id.ib_homepage).performClick();
        assertEquals(SettingsCamActivity.class.getName(), nextStarted(activity));
        // Leaving for settings stores the mode indicator's index.
        assertTrue(prefs(activity).contains("indicator_select_index_when_finish"));

        activity.moreButton.performClick();
        // The 500 ms idle lets the more menu finish showing before its list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ClickGuard.isFastClick(new Object()); // a click of an earlier test is not this one's
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.more_list);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsCamActivity.class.getName(), settings.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(settings.getBooleanExtra("isCameraFacingFront", true));
    }

    @Test
    public void backClosesTheMoreMenuFirstThenLeavesKeepingTheMode() {
        MainCamActivity activity = openScreen();
        activity.moreButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_more).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed by closing the more menu, and the screen stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_more).getVisibility());
        assertFalse(activity.isFinishing());

        // Set to true just before leaving, so the reset on exit can be observed. The default true
        // at the final read means the key must exist and be false.
        prefs(activity).edit().putBoolean("preference_photo_night_scene", true).apply();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
        assertEquals(HomeCamS10Activity.class.getName(), nextStarted(activity));
        assertFalse(prefs(activity).getBoolean("preference_photo_night_scene", true));
        assertTrue(prefs(activity).contains("indicator_select_index_when_finish"));
    }

    /** The user's answer to the screen's last permission request: all refused or all granted. */
    private static void answer(MainCamActivity activity, int result) {
        // Answers the latest request so the request code matches. It throws if the screen made no
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same result.
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownMessage() {
        // Assumes the latest dialog has a view with android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theFirstRunDialogAsksForTheCameraAndGrantedTheScreenKeepsIt() {
        MainCamActivity activity = openScreen();
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl()))
                .callWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.permission_accept).performClick();
        assertFalse(ask.isShowing());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Accepting records that the dialog is not shown again.
        assertFalse(prefs(activity).getBoolean("show_permission_dialog", true));

        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertFalse(activity.isFinishing());
        // Once granted, the camera session is opened.
        assertTrue(activity.glController.cameraSession.opened);
    }

    @Test
    public void refusedPermissionsShowTheirDeniedForeverMessagesOrCloseTheScreen() {
        MainCamActivity activity = openScreen();
        // With the rationale shadow still false, a denial reads as refused for good.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        // camera refused for good (the system asks no more): the dialog with its message
        activity.requestCameraAndStoragePermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.camera_permission_denied_forever_message), shownMessage());
        assertFalse(activity.isFinishing());

        // microphone: holding the shutter for a short video asks for it; refused for good
        activity.indicatorView.selectIndex(5);
        // The one-second idle lets the mode switch settle before the shutter is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no UP, so the long-press timeout fires during the
        // following idle.
        activity.takePhotoButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.microphone_permission_denied_forever_message), shownMessage());

        // location refused for good
        MainCamActivity.requestLocationPermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.location_permission_denied_forever_message), shownMessage());

        // camera refused once (the system may ask again): the screen closes
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // A rationale of true for all three permissions makes the denial count as a one-time
            // refusal, and the screen then finishes.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.requestCameraAndStoragePermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sleepModeClosesTheCameraAfterTheIdleTimeAndATapWakesIt() throws Exception {
        // Set before the screen is created, so the screen starts the sleep timer while opening.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_sleep_mode", true).apply();
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        CameraSession session = activity.glController.cameraSession;
        assertTrue(session.opened);

        // the timer the screen started ticks 1 s later: with a touch within 85 s it stays awake
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.opened);
        assertEquals(View.GONE, activity.sleepModeLabel.getVisibility());

        // restarted (as a recording's end does), then no touch for 86 s: the tick puts the
        // screen to sleep, the camera closed
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("start_sleep_timer"));
        shadowOf(Looper.getMainLooper()).idle();
        // Shifts the last-activity time 86 s into the past, beyond the 85 s limit, instead of
        // waiting it out.
        activity.lastActivityTime -= 86000L;
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.opened);
        assertEquals(View.VISIBLE, activity.sleepModeLabel.getVisibility());

        // a tap on the sleep screen opens the camera again
        activity.sleepModeLabel.performClick();
        // Asserted without idling, so the tap reopens the camera synchronously.
        assertTrue(session.opened);
        assertEquals(View.GONE, activity.sleepModeLabel.getVisibility());
    }

    @Test
    public void lockedEffectsWhileUnpaidPromptInsteadOfApplyingUntilAPurchase() {
        RateDialogHelper.clickCount = 0; // the count of earlier tests' taps
        // the prime view is on: the first two effects are prime-only
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_the_user_show_prime_view", true).apply();
        MainCamActivity activity = openScreen();
        // the first tap on an effect while unpaid shows the rate prompt and applies nothing
        effectItem(activity, 2).findViewById(R.id.effect_root).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Enjoy S20 Camera?", ((TextView) rate.findViewById(R.id.title)).getText().toString());
        assertTrue(prefs(activity).getBoolean("prime_first_show_mix_rate_dialog", false));
        assertNull(activity.currentEffect);

        // the next taps apply it: the counter asks again only on a fifth tap 600 s after the last prompt
        effectItem(activity, 2).findViewById(R.id.effect_root).performClick();
        assertEquals(EffectCatalog.EFFECTS.get(2), activity.currentEffect);
        // The counter started at 0, so exactly one of the two taps counted.
        assertEquals(1, RateDialogHelper.clickCount);

        // the prime-only ones carry the prime badge and open the paywall
        assertEquals(View.VISIBLE, effectItem(activity, 1).findViewById(R.id.prime_icon).getVisibility());
        effectItem(activity, 1).findViewById(R.id.effect_root).performClick();
        assertEquals(PrimeCamS10Activity.class.getName(), nextStarted(activity));
        // Tapping a locked effect leaves the applied effect unchanged.
        assertEquals(EffectCatalog.EFFECTS.get(2), activity.currentEffect);

        // the billing stand-in answers unpaid: a purchase flow ends cancelled, the lock stays
        BillingHelper billing = new BillingHelper(activity, activity);
        // Launched as a subscription purchase, which ends cancelled here.
        billing.launchPurchase("com.galaxyx.vip.yearly", "subs");
        assertFalse(SettingsHelper.isPrimeUser(activity));
        assertEquals(View.VISIBLE, effectItem(activity, 1).findViewById(R.id.prime_icon).getVisibility());

        // a purchase the store reports (this test's own call) lifts the lock
        new BillingClient(activity, billing).reportPurchase("com.galaxyx.vip.yearly");
        assertTrue(SettingsHelper.isPrimeUser(activity));
        assertEquals(View.GONE, effectItem(activity, 1).findViewById(R.id.prime_icon).getVisibility());
        effectItem(activity, 1).findViewById(R.id.effect_root).performClick();
        // Null because the unlocked effect opens no paywall.
        assertNull(nextStarted(activity));
        assertEquals(EffectCatalog.EFFECTS.get(1), activity.currentEffect);
    }
}
