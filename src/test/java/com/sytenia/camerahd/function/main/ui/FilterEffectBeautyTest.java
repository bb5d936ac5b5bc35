/*
 * Robolectric tests of the camera screen's filter list, random filter, prime paywall, favourites,
 * filter shop result, built-in effects, stickers, online sticker download and beauty levels. Each
 * test opens its own screen with MainCamActivityStartTest.openCameraScreen and checks what reaches
 * the GLRender chain, the database, the preferences or the next started activity. filterIn finds a
 * filter by looking up a tag's index in the renderer's activeTags and reading the same index of
 * the effect group's private filters list, so the two lists must stay in step. Static sticker
 * lists and the click guard keep state between tests, and each test resets them before use.
 * awaitEffects polls the file system while a background thread installs effect packages.
 */
package com.sytenia.camerahd.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterCamShopActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.sytenia.camerahd.R;
import com.sytenia.camerahd.function.main.billing.BillingHelper;
import com.sytenia.camerahd.function.main.billing.PrimeCamS10Activity;
import com.sytenia.camerahd.function.main.camera.ShadowGLThread;
import com.sytenia.camerahd.function.main.camera.ShadowTestCamera;
import com.sytenia.camerahd.function.main.db.FilterDbHelper;
import com.sytenia.camerahd.function.main.effects.render.filter.group.DefaultFilterGroup;
import com.sytenia.camerahd.function.main.effects.resource.EffectCatalog;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel1Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel2Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel3Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel4Filter;
import com.sytenia.camerahd.function.main.filter.beauty.BeautyLevel5Filter;
import com.sytenia.camerahd.function.main.filter.beauty.ToneFilter;
import com.sytenia.camerahd.function.main.filter.helper.FilterChecks;
import com.sytenia.camerahd.function.main.filter.helper.FilterFactory;
import com.sytenia.camerahd.function.main.filter.helper.FilterType;
import com.sytenia.camerahd.function.main.filter.render2.FilterGroup;
import com.sytenia.camerahd.function.main.filter.lut.LutFilter;
import com.sytenia.camerahd.function.main.glessential.GLRender;
import com.sytenia.camerahd.function.main.sticker.StickerItem;
import com.sytenia.camerahd.function.main.util.ClickGuard;
import com.sytenia.camerahd.function.main.util.MainCamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Filters, effects and stickers, and beauty, from the started camera screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTestCamera.class, ShadowGLThread.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEffectBeautyTest {

    // Cleared before each test, so favourites from an earlier test do not appear in this one's
    // lists.
    @Before
    public void forgetFavourites() {
        // static lists, kept by the JVM from test to test
        DownloadStickerPanel.favoriteNames = new ArrayList<>();
        DownloadStickerPanel.typeNames = new ArrayList<>();
    }

    // 600 ms lets delayed work on the paused main looper run, including panel animations and
    // anything held back by the click guard.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The row of a list as laid out on the screen, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling before layout makes the row at position bound even when it lies beyond the
        // 400-pixel height.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row was not laid out; the message names the position.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A tap on a bottom-bar button; the fast-click guard's last tap (kept across tests) is forgotten. */
    private static void tap(View button) {
        // Its result is ignored; the call is made only for its effect on the guard's stored last
        // key.
        ClickGuard.isFastClick(new Object());
        button.performClick();
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        // The touch lands at (5, 5) inside the view; the event is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(t, t, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The class of the filter the renderer's filter slot holds, or null. */
    private static Object filterIn(GLRender render, String tag) throws Exception {
        // A tag missing from activeTags gives index -1 and a null result; otherwise the filter at
        // the same index of effectGroup's private filters list is returned.
        int index = render.activeTags.indexOf(tag);
        Field filters = FilterGroup.class.getDeclaredField("filters");
        filters.setAccessible(true);
        return index < 0 ? null : ((List<?>) filters.get(render.effectGroup)).get(index);
    }

    @Test
    public void aFilterChosenInTheListGoesIntoTheChainAndCompareShowsTheOriginalWhilePressed() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        tap(activity.filterButton);
        idle();
        assertEquals(View.VISIBLE, activity.filterPanel.getVisibility());

        // Position 9's type is read before the click, so the assertions compare against what the
        // row showed.
        FilterType chosen = activity.filterAdapter.getFilterType(9);
        row(activity.filterRecycler, 9).performClick();
        GLRender render = activity.glRender;
        assertEquals(chosen, render.filterType);
        Class<?> inChain = FilterFactory.create(chosen).getClass();
        // The filter in the group_filter slot has the same class FilterFactory builds for the
        // chosen type.
        assertEquals(inChain, filterIn(render, "group_filter").getClass());

        // Holding the beauty indicator sets NONE to show the unfiltered picture, and lifting puts
        // the chosen filter back.
        touch(activity.beautyIndicator, MotionEvent.ACTION_DOWN);
        assertEquals(FilterType.NONE, render.filterType);
        touch(activity.beautyIndicator, MotionEvent.ACTION_UP);
        assertEquals(chosen, render.filterType);
        // Comparing does not change the adapter's selection or currentFilter.
        assertEquals(9, activity.filterAdapter.selectedPosition);
        assertEquals(chosen, activity.currentFilter);
    }
    private static void touchAt(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the GL thread's queued work and a frame, as the GL thread would. */
    private static void drawFrame(MainCamActivity activity) {
        ((ShadowGLThread) Shadow.extract(activity.glRootView)).drawFrame();
    }

    /** Waits for the screen's start-up thread to install the built-in effect packages. */
    private static void awaitEffects() throws InterruptedException {
        for (int i = 0; i < 300 && !new File(EffectPaths.localEffectDir(), "eyes5face5").exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    @Test
    public void randomFilterPutsAFilterInTheChainButLockedOnesOpenThePaywallWhileUnpaid() {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        ShadowActivity shadow = shadowOf(activity);
        // Consumes every activity the screen started while opening, so the next
        // getNextStartedActivity only reports what the random button starts.
        while (shadow.getNextStartedActivity() != null) {
            // what the start opened
        }
        // Filter names the random button must never apply while unpaid.
        List<String> locked = Arrays.asList("Nostalgia", "Pink", "Oslo", "Rococo", "Rise", "Rosy", "Romance",
                "Skin Whiten", "Sweets", "Sakura");
        boolean applied = false;
        boolean paywall = false;
        // Random results vary, so the button is pressed up to 150 times until both outcomes have
        // been seen: a filter applied and the paywall opened.
        for (int i = 0; i < 150 && !(applied && paywall); i++) {
            FilterType before = activity.glRender.filterType;
            activity.findViewById(R.id.ib_random_filter).performClick();
            idle();
            FilterType now = activity.glRender.filterType;
            // A locked filter never ends up in the renderer, whichever outcome the press had.
            assertFalse(locked.contains(FilterChecks.getFilterName(now)));
            Intent opened = shadow.getNextStartedActivity();
            if (opened != null) {
                assertEquals(PrimeCamS10Activity.class.getName(), opened.getComponent().getClassName());
                // When the paywall opens, the renderer keeps the filter it had before the press.
                assertEquals(before, now);
                paywall = true;
            } else {
                applied = true;
                assertTrue(activity.filterActive);
            }
        }
        assertTrue(applied && paywall);
    }

    @Test
    public void theListsPrimeFiltersOpenThePaywallWhileUnpaidAndApplyOncePaid() {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        ShadowActivity shadow = shadowOf(activity);
        while (shadow.getNextStartedActivity() != null) {
            // what the start opened
        }
        tap(activity.filterButton);
        idle();
        // The row is found by the type's position in filterTypes, so the test does not depend on
        // the list's order.
        int nostalgia = activity.filterAdapter.filterTypes.indexOf(FilterType.NOSTALGIA);
        row(activity.filterRecycler, nostalgia).performClick();
        idle();
        // Before purchase the row starts the paywall activity and leaves the renderer unfiltered;
        // a null intent here would fail with an exception.
        assertEquals(PrimeCamS10Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(FilterType.NONE, activity.glRender.filterType);
        assertFalse(activity.filterActive);

        // Reports a completed purchase through a BillingClient built on a BillingHelper for this
        // screen; after that the same row applies its filter with no activity started.
        new BillingClient(activity, new BillingHelper(activity, activity)).reportPurchase("com.galaxyx.vip.yearly");
        row(activity.filterRecycler, nostalgia).performClick();
        idle();
        assertNull(shadow.getNextStartedActivity());
        assertEquals(FilterType.NOSTALGIA, activity.glRender.filterType);
    }

    @Test
    public void aLongPressedFavouriteIsSavedWhenThePanelClosesAndListedOnceAfterARebuildAndEachReturn() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        tap(activity.filterButton);
        idle();
        FilterType favourite = activity.filterAdapter.getFilterType(7);
        // A long press copies the type to position 2, the first favourite row; the item count is
        // taken after it, with the favourite row included.
        row(activity.filterRecycler, 7).performLongClick();
        assertEquals(favourite, activity.filterAdapter.getFilterType(2));
        int count = activity.filterAdapter.getItemCount();
        // Closing the panel is what writes the favourite to filter_table.
        tap(activity.filterButton);
        idle();
        Cursor rows = FilterDbHelper.getInstance(activity).getReadableDatabase().query("filter_table", null, null, null, null, null, null);
        assertTrue(rows.moveToFirst());
        // The row stores the enum name and the display name from FilterChecks.
        assertEquals(favourite.name(), rows.getString(rows.getColumnIndexOrThrow("filter_type_name")));
        assertEquals(FilterChecks.getFilterName(favourite), rows.getString(rows.getColumnIndexOrThrow("filter_favorite_name")));
        rows.close();

        // the screen is left and built again, in a new process (no favourites in memory)
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy, in the order the system uses, before a new screen is built.
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        idle();
        // Clears the static lists, as a new process would have them empty.
        forgetFavourites();
        MainCamActivity rebuilt = MainCamActivityStartTest.openCameraScreen();
        // The rebuilt list reaches the old count only once the stored favourites are loaded, so
        // this waits up to 15 s and runs the main looper between sleeps.
        for (int i = 0; i < 300 && rebuilt.filterAdapter.getItemCount() != count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the first build and two pause, stop, restart, start, resume cycles: the count
        // never grows and the favourite stays at position 2, so returning to the screen adds no
        // duplicate row.
        for (int back = 0; back <= 2; back++) {
            assertEquals(count, rebuilt.filterAdapter.getItemCount());
            assertEquals(favourite, rebuilt.filterAdapter.getFilterType(2));
            if (back < 2) {
                // left and come back to
                system.callActivityOnPause(rebuilt);
                idle();
                system.callActivityOnStop(rebuilt);
                system.callActivityOnRestart(rebuilt);
                system.callActivityOnStart(rebuilt);
                system.callActivityOnResume(rebuilt);
                idle();
            }
        }
        // The table still holds exactly one favourite after the rebuild and both returns.
        rows = FilterDbHelper.getInstance(rebuilt).getReadableDatabase().query("filter_table", null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void theStoreRowOpensTheFilterShopAndItsResultPutsTheLookUpFilterInTheChain() throws Exception {
        // A 64x64 PNG named Mint.png in files/grp1, with a grp1 preference of 1, is written before
        // the screen opens, so the shop's result name can be found as a file there.
        File group = new File(RuntimeEnvironment.getApplication().getFilesDir(), "grp1");
        group.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(group, "Mint.png"));
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("grp1", 1).apply();
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        tap(activity.filterButton);
        idle();
        // a favourite before Store and None moves the shop's filters one row down
        row(activity.filterRecycler, 9).performLongClick();
        row(activity.filterRecycler, 0).performClick();
        // The shop is started for a result with request code 3, and that code routes the answer
        // back to the filter handling.
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterCamShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals(3, shop.requestCode);

        // Result code 1 with apply_filter "Mint" makes the screen apply a LUT filter loaded from
        // grp1/Mint.png.
        shadowOf(activity).receiveResult(shop.intent, 1, new Intent().putExtra("apply_filter", "Mint"));
        idle();
        assertEquals(FilterType.LUT, activity.glRender.filterType);
        assertEquals(LutFilter.class, filterIn(activity.glRender, "group_filter").getClass());
        // currentFilterName holds the image's full path, not the name the shop returned.
        assertEquals(new File(group, "Mint.png").getPath(), activity.currentFilterName);
        assertTrue(activity.filterActive);
    }

    @Test
    public void aBuiltInEffectBuildsItsFilterGroupIntoTheRendererAndClearingPutsThePlainPassBack() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        awaitEffects();
        tap(activity.stickerButton);
        idle();
        assertEquals(View.VISIBLE, activity.stickerPanel.getVisibility());
        // Each sticker tab, 0 through 7, becomes the downloader's selected tab when its row is
        // clicked.
        for (int tab = 0; tab <= 7; tab++) {
            row(activity.stickerTabRecycler, tab).performClick();
            idle();
            assertEquals(tab, activity.emojiDownloader.selectedTab);
        }
        row(activity.stickerTabRecycler, 1).performClick();
        idle();
        // Effect position 1 in tab 1; the row is fetched again before the second click, after the
        // dialog has shown.
        View rainbow = row(activity.effectRecycler, 1);
        // Unpaid: the first effect tap shows the rate prompt instead
        rainbow.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(activity.currentEffect);
        row(activity.effectRecycler, 1).performClick();
        idle();
        // The effect is installed by GL-thread work, so a frame must run before renderFilter
        // changes.
        drawFrame(activity);
        assertEquals(EffectCatalog.EFFECTS.get(1), activity.currentEffect);
        // A built-in effect makes cameraController2 the renderer's filter, and that group's pass
        // at index 1 is the effect's ShaderFilter.
        assertSame(activity.cameraController2, activity.glRender.renderFilter);
        List<?> passes = ((DefaultFilterGroup) activity.glRender.renderFilter).getFilters();
        assertEquals("ShaderFilter", passes.get(1).getClass().getSimpleName());

        // A click on auxLayout clears the effect; after the next frame the group has two passes
        // again, without the effect's shader.
        activity.auxLayout.performClick();
        drawFrame(activity);
        assertNull(activity.currentEffect);
        assertEquals(2, ((DefaultFilterGroup) activity.glRender.renderFilter).getFilters().size());
    }

    @Test
    public void aStickerIsPlacedOverThePreviewMovedAndDeleted() {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        tap(activity.stickerButton);
        idle();
        // Tab 7 holds stickers bundled with the app, so row 0 can be placed without a download.
        row(activity.stickerTabRecycler, 7).performClick();
        idle();
        row(activity.stickerRecycler, 0).performClick();
        assertEquals(View.VISIBLE, activity.stickerView.getVisibility());
        assertEquals(1, activity.stickerView.getBank().size());
        StickerItem sticker = activity.stickerView.getBank().values().iterator().next();
        float x = sticker.bounds.centerX();
        float y = sticker.bounds.centerY();
        // Dragging from the sticker's centre by (40, 30) moves its bounds by exactly that amount.
        touchAt(activity.stickerView, MotionEvent.ACTION_DOWN, x, y);
        touchAt(activity.stickerView, MotionEvent.ACTION_MOVE, x + 40, y + 30);
        touchAt(activity.stickerView, MotionEvent.ACTION_UP, x + 40, y + 30);
        assertEquals(x + 40, sticker.bounds.centerX(), 0.01);
        assertEquals(y + 30, sticker.bounds.centerY(), 0.01);
        // A press on the bounds' top-left corner deletes the sticker on ACTION_DOWN alone, with no
        // up event needed.
        touchAt(activity.stickerView, MotionEvent.ACTION_DOWN, sticker.bounds.left, sticker.bounds.top);
        assertTrue(activity.stickerView.getBank().isEmpty());
    }

    @Test
    public void anOnlineStickerTabDownloadOfItsUndecodedAddressFailsOnItsErrorPath() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        tap(activity.stickerButton);
        idle();
        // The old array reference is kept so the test can check later that a failed download
        // replaced activeUrls.
        String[] before = activity.emojiDownloader.activeUrls;
        row(activity.stickerTabRecycler, 8).performClick();
        // The emojis preference reads "downloading" as soon as the online tab is clicked, before
        // the download runs.
        assertEquals("downloading", PreferenceManager.getDefaultSharedPreferences(activity).getString("emojis", null));
        // The download runs off the main thread, so the loop idles and sleeps up to 100 times
        // until serverBusy is set.
        for (int i = 0; i < 100 && !MainCamUtil.serverBusy; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(MainCamUtil.serverBusy);
        // On failure the preference is removed, activeUrls is replaced with a new array, and no
        // emojis directory is left in the sticker folder.
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("emojis", null));
        assertFalse(before == activity.emojiDownloader.activeUrls);
        assertFalse(new File(EffectPaths.stickerDir(), "emojis").exists());
    }

    @SuppressWarnings("unchecked")
    private static View level(MainCamActivity activity, int page, int id) throws Exception {
        // The level buttons are looked up in the view of one page from the private pageViews list,
        // not in the activity's view tree.
        Field pages = MainCamActivity.class.getDeclaredField("pageViews");
        pages.setAccessible(true);
        return ((List<View>) pages.get(activity)).get(page).findViewById(id);
    }

    // Indexed by level: level 0 has no skin filter, so a null class is expected; levels 1–5 expect
    // the matching BeautyLevel class.
    private static final Class<?>[] SKIN = {null, BeautyLevel1Filter.class, BeautyLevel2Filter.class,
            BeautyLevel3Filter.class, BeautyLevel4Filter.class, BeautyLevel5Filter.class};
    // The expected tone strength for each level; 0 stands for level 0, where the group_tone slot
    // is empty and filterIn returns null.
    private static final float[] TONE = {0, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f};

    @Test
    public void eachBeautyLevelReachesTheRendererAndIsKeptAcrossARestart() throws Exception {
        MainCamActivity activity = MainCamActivityStartTest.openCameraScreen();
        awaitEffects();
        // photo mode (the food mode turns beauty off, a rule of updateCaptureState)
        activity.indicatorView.selectIndex(3);
        idle();
        tap(activity.beautyButton);
        idle();
        // The beauty button shows colorTempLayout, which holds the level pages.
        assertEquals(View.VISIBLE, activity.colorTempLayout.getVisibility());
        int[][] ids = {
                {R.id.skin_level_none, R.id.skin_level_1, R.id.skin_level_2, R.id.skin_level_3, R.id.skin_level_4, R.id.skin_level_5},
                {R.id.tone_level_none, R.id.tone_level_1, R.id.tone_level_2, R.id.tone_level_3, R.id.tone_level_4, R.id.tone_level_5},
                {R.id.facelift_level_none, R.id.facelift_level_1, R.id.facelift_level_2, R.id.facelift_level_3, R.id.facelift_level_4, R.id.facelift_level_5},
                {R.id.bigeyes_level_none, R.id.bigeyes_level_1, R.id.bigeyes_level_2, R.id.bigeyes_level_3, R.id.bigeyes_level_4, R.id.bigeyes_level_5}};
        int[] tabs = {R.id.smooth, R.id.tone, R.id.face_lift, R.id.big_eyes};
        // Skin and tone are checked in the renderer's slots as each level is clicked; face-slim
        // and big eyes are checked as one tilt effect.
        for (int tab = 0; tab < 4; tab++) {
            activity.findViewById(tabs[tab]).performClick();
            for (int lv = 0; lv <= 5; lv++) {
                level(activity, tab, ids[tab][lv]).performClick();
                GLRender render = activity.glRender;
                if (tab == 0) {
                    Object skin = filterIn(render, "group_beauty");
                    assertEquals(SKIN[lv], skin == null ? null : skin.getClass());
                } else if (tab == 1) {
                    Object tone = filterIn(render, "group_tone");
                    assertEquals(TONE[lv], tone == null ? 0 : ((ToneFilter) tone).strength, 0.001);
                } else {
                    // Face-slim keeps level 5 once its tab's loop ends, and big eyes is 0 until
                    // its own tab, so tab 3 level 2 expects "eyes2face5".
                    int face = tab == 2 ? lv : 5;
                    int eyes = tab == 3 ? lv : 0;
                    // The tilt effect changes on the GL thread, so a frame runs before it is read.
                    drawFrame(activity);
                    // Only face 0 with eyes 0 leaves no tilt effect, and that happens only at tab
                    // 2 level 0.
                    if (face + eyes == 0) {
                        assertNull(activity.currentTiltEffect);
                    } else {
                        assertEquals("eyes" + eyes + "face" + face, activity.currentTiltEffect.id);
                        assertSame(activity.cameraController2, render.renderFilter);
                    }
                }
            }
        }
        // skin 4 and tone 5 stay after the screen restarts (face-slim and big eyes none)
        activity.findViewById(tabs[2]).performClick();
        level(activity, 2, R.id.facelift_level_none).performClick();
        activity.findViewById(tabs[3]).performClick();
        level(activity, 3, R.id.bigeyes_level_none).performClick();
        activity.findViewById(tabs[0]).performClick();
        level(activity, 0, R.id.skin_level_4).performClick();
        // A second screen is opened on top of the first; its renderer is built from what the first
        // screen kept.
        MainCamActivity restarted = MainCamActivityStartTest.openCameraScreen();
        assertEquals(BeautyLevel4Filter.class, filterIn(restarted.glRender, "group_beauty").getClass());
        assertEquals(0.6f, ((ToneFilter) filterIn(restarted.glRender, "group_tone")).strength, 0.001);
        // and so do face-slim 3 with big eyes 2
        tap(restarted.beautyButton);
        idle();
        restarted.findViewById(tabs[2]).performClick();
        level(restarted, 2, R.id.facelift_level_3).performClick();
        restarted.findViewById(tabs[3]).performClick();
        level(restarted, 3, R.id.bigeyes_level_2).performClick();
        MainCamActivity again = MainCamActivityStartTest.openCameraScreen();
        assertEquals("eyes2face3", again.currentTiltEffect.id);
    }
}
