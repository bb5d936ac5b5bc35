/*
 * Robolectric tests for FilterCamShopActivity against a local HTTP server. The server echoes each
 * request path as the body, so every downloaded file holds its own path, and it records paths in
 * requests. The filter_shop_server preference points the shop at that server, and StatFs reports
 * ample space unless a test shrinks it. Tests start the shop, let rows lay out, press a row's
 * button, and check dialogs, toasts, preferences, files on disk and the activity result. The
 * requests lock is shared with the server thread, which lets one test hold a download mid-flight.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterCamShopActivityTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private SharedPreferences prefs;
    /** Destroyed after each test, so no shop's receiver outlives it in the shared LocalBroadcastManager. */
    private final List<ActivityController<FilterCamShopActivity>> shops = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port; the real port is read back when the preference
        // is written.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Server threads and the test thread share this list through its own lock; a test
            // holding the lock stalls the handler before it responds.
            synchronized (requests) {
                requests.add(path);
            }
            byte[] body = path.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the address is in place before any shop starts.
        prefs.edit().putString("filter_shop_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/shop/").commit();
        // 100000 free and available blocks give far more room than a filter group needs.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Destroying each controller removes its receivers before the next test starts.
        for (ActivityController<FilterCamShopActivity> shop : shops) {
            shop.destroy();
        }
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all; any other value is a connected network
        // of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private FilterCamShopActivity start() {
        ActivityController<FilterCamShopActivity> controller = Robolectric.buildActivity(FilterCamShopActivity.class).setup();
        shops.add(controller);
        // Giving the window focus and idling the looper lets the shop finish its start-up before
        // the test touches it.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper over a frame, so the list lays out its changed rows. */
    private static View row(FilterCamShopActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.filter_group_lists);
        // Returns null, and so throws here, for a position that has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView button(FilterCamShopActivity activity, int position) {
        return row(activity, position).findViewById(R.id.free);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsTheGroupsOfTheDataFile() {
        FilterCamShopActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.filter_group_lists);
        // The data file has 8 groups. Row 0 starts as a download, and row 2 starts as an unlock.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Film", ((TextView) row(activity, 0).findViewById(R.id.filter_group_title)).getText().toString());
        assertEquals("Grain and faded colour", ((TextView) row(activity, 0).findViewById(R.id.filter_group_subtitle)).getText().toString());
        assertEquals("0.8M", ((TextView) row(activity, 0).findViewById(R.id.filter_group_size)).getText().toString());
        assertEquals(activity.getString(R.string.filter_shop_download), button(activity, 0).getText().toString());
        assertEquals(activity.getString(R.string.filter_shop_unlock), button(activity, 2).getText().toString());
    }

    @Test
    public void downloadOnMobileDataAfterConfirmFetchesTheGroupAndMarksIt() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        FilterCamShopActivity activity = start();
        button(activity, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // On mobile data the shop asks for confirmation first, and nothing is requested until the
        // positive button is pressed.
        assertEquals(activity.getString(R.string.download_by_data), message(dialog));
        assertTrue(requests.isEmpty());
        // The server waits for this lock, so the download is still running here
        synchronized (requests) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.filter_group_progress).getVisibility());
            assertEquals(View.INVISIBLE, button(activity, 0).getVisibility());
        }

        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s until the group is marked as downloaded, idling the
        // looper so that main-thread steps can run.
        while (prefs.getInt("filter_group_film", 0) != 1) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File dir = new File(activity.getFilesDir(), "filter_group_film");
        for (int i = 1; i <= 4; i++) {
            String path = "/shop/film/film_" + i + ".png";
            assertTrue(requests.contains(path));
            // Each of the four files must contain its own request path, proving it came from this
            // server and was written whole.
            assertArrayEquals(path.getBytes("UTF-8"), Files.readAllBytes(new File(dir, "film_" + i + ".png").toPath()));
        }
        assertEquals(activity.getString(R.string.filter_shop_apply), button(activity, 0).getText().toString());
    }

    @Test
    public void downloadRefusedWithoutSpaceOrNetwork() {
        network(-1);
        FilterCamShopActivity activity = start();
        // The connectivity broadcast with no active network makes the shop toast that the network
        // is unavailable, and pressing download then shows the same message in a dialog.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        button(activity, 0).performClick();
        assertEquals(activity.getString(R.string.network_unavailable), message(ShadowDialog.getLatestDialog()));

        // Only 10 available blocks are too few for a group, so the Wi-Fi download of row 1 is
        // refused for storage.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        network(ConnectivityManager.TYPE_WIFI);
        button(activity, 1).performClick();
        assertEquals(activity.getString(R.string.have_not_enough_storage), message(ShadowDialog.getLatestDialog()));

        assertTrue(requests.isEmpty());
        // Neither refused group may leave a directory behind, and no request may reach the server.
        assertFalse(new File(activity.getFilesDir(), "filter_group_film").exists());
        assertFalse(new File(activity.getFilesDir(), "filter_group_portrait").exists());
    }

    @Test
    public void rowOffersTheDownloadAgainAfterNoOrTooLittleSpace() {
        network(ConnectivityManager.TYPE_MOBILE);
        FilterCamShopActivity activity = start();
        button(activity, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.filter_group_progress).getVisibility());
        assertEquals(View.VISIBLE, button(activity, 0).getVisibility());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        button(activity, 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the storage case, the latest dialog's negative button must likewise leave row 1's
        // button visible.
        assertEquals(View.VISIBLE, button(activity, 1).getVisibility());
    }

    @Test
    public void applyReturnsTheFilterOrFinishesTheHomePage() {
        // Marking the film group as downloaded makes row 0's button apply the filter instead of
        // downloading it.
        prefs.edit().putInt("filter_group_film", 1).commit();
        FilterCamShopActivity activity = start();
        button(activity, 0).performClick();
        // Without the store flag, applying sets result code 1 with the filter id film_1 and
        // finishes the shop.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("film_1", shadowOf(activity).getResultIntent().getStringExtra("apply_filter"));
        assertTrue(activity.isFinishing());

        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("mix_finish_homepage_activity"));
        // With mix_open_filter_store set, applying instead broadcasts
        // mix_finish_homepage_activity, keeps the id in the static appliedFilterId and writes the
        // flag back as false.
        prefs.edit().putBoolean("mix_open_filter_store", true).commit();
        activity = start();
        button(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver was registered after the first shop applied its filter, so only the second
        // shop's broadcast is counted.
        assertEquals(1, received.size());
        assertEquals("film_1", FilterCamShopActivity.appliedFilterId);
        assertFalse(prefs.getBoolean("mix_open_filter_store", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedLockStaysLockedWithoutAnAd() {
        network(ConnectivityManager.TYPE_WIFI);
        FilterCamShopActivity activity = start();
        // With no ad available, the unlock press leaves filter_3 pending with rewardAdPending set
        // and the progress bar showing. No unlock key is stored, no dialog opens and no request is
        // sent.
        button(activity, 2).performClick();
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.filter_group_progress).getVisibility());
        assertEquals("filter_3", FilterCamShopActivity.pendingFilterId);
        assertTrue(FilterCamShopActivity.rewardAdPending);
        assertFalse(prefs.contains("unlock_filter_3"));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(requests.isEmpty());
    }
}
