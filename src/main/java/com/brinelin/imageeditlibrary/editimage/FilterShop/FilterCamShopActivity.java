/*
 * Shows a scrollable list of downloadable filter groups, starts their downloads after storage and
 * network checks, and unlocks paid groups through rewarded video ads. onCreate loads the shop
 * model into a FilterGroupAdapter, and that adapter's listener sends download and apply requests
 * back here. Downloads go through a shared Downloader, whose callback marks each finished group in
 * default shared preferences under its save flag. Local broadcasts drive the ad flow and close the
 * screen, while the system connectivity broadcast tells the adapter when the network drops or
 * returns. The rewarded-ad state lives in static fields, so every instance of this activity shares
 * it; onBackPressed and onDestroy reset it.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.packagecheck.AdEvents;
import com.base.common.packagecheck.DebugLog;
import com.base.common.packagecheck.PackageChecks;
import com.base.common.packagecheck.StorageUtils;
import com.base.common.toast.ToastUtil;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.shop.group.FilterGroupAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.sdkauta.ad.AdManager;
import com.sdkauta.ad.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class FilterCamShopActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private RecyclerView filterGroupList;

    FrameLayout primeBannerLayout;
    private ImageView primeBannerClose;

    private FilterGroupAdapter filterAdapter;
    private LinearLayoutManager layoutManager;

    private Toast toast;

    /**
     * Set when a rewarded ad is requested and released in onDestroy. It is paused and resumed
     * together with the activity.
     */
    private RewardedVideoAd rewardedVideoAd;
    private AdView adWrapper;
    private Random random = new Random();
    /**
     * Static, so every instance and the listener callbacks share it. It is true while a rewarded
     * ad was requested but had not yet loaded.
     */
    public static boolean rewardAdPending;
    public static String pendingFilterId;
    /**
     * Filled only on the mix path of onApply, where it carries the chosen filter after this
     * activity finishes.
     */
    public static String appliedFilterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);

        if (PackageChecks.isPhonexOsCamera(getPackageName())
                || PackageChecks.isS20Camera(getPackageName())
                || PackageChecks.isMiSelfieS10(getPackageName())) {
            // The interval is stored as a string. With "1", nextInt(1) always returns 0, so the ad
            // is tried on every open; with "3", about one open in three. A stored value below 1
            // makes nextInt throw, and a non-numeric value makes Integer.valueOf throw, both
            // inside onCreate.
            int intervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
            if (random.nextInt(intervalTimes) == 0
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                // Shows the cached interstitial if one is ready. Otherwise it only starts loading
                // one, so this open shows nothing and a later open or back press can use it.
                if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
                    AdEvents.showAd(this, "chaye3", "filtershop");
                } else {
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                }
            }
        }

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        FilterShopModelLoader loader = new FilterShopModelLoader();
        FilterShopModel filterShopModel = loader.load(getApplicationContext());
        DebugLog.log();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("filterShopModel: ").append(filterShopModel.toString());
        DebugLog.log();
        filterGroupList = (RecyclerView) findViewById(R.id.filter_group_lists);
        filterAdapter = new FilterGroupAdapter(this, filterShopModel);
        // The listener is set right after construction so that download and apply taps in the list
        // reach this activity.
        filterAdapter.listener = filterListener;
        layoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        filterGroupList.setLayoutManager(layoutManager);
        filterGroupList.setAdapter(filterAdapter);
        // Scrolling up (negative dy) brings the prime banner back for users who have neither
        // removed ads nor a prime month. Scrolling down, or a layout pass with zero dy, hides it.
        // Only the packages checked here, whose banner views are looked up below, act on
        // scrolling.
        filterGroupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy<0) {
                    if (PackageChecks.isPhonexOsCamera(getPackageName())
                            || PackageChecks.isMiSelfieS10(getPackageName())) {
                        if (!PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).getBoolean("is_remove_ad", false)
                                && !PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).getBoolean("is_prime_month", false)) {
                            primeBannerLayout.setVisibility(View.VISIBLE);
                        } else {
                            primeBannerLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (PackageChecks.isPhonexOsCamera(getPackageName())
                            || PackageChecks.isMiSelfieS10(getPackageName())) {
                        if (primeBannerLayout != null) {
                            primeBannerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // The banner views are looked up only for these packages, so primeBannerLayout stays null
        // elsewhere. Every other use of it checks the same package conditions first.
        if (PackageChecks.isPhonexOsCamera(getPackageName())
                || PackageChecks.isMiSelfieS10(getPackageName())) {
            primeBannerLayout = (FrameLayout) findViewById(R.id.prime_banner_layout);
            primeBannerClose = (ImageView) findViewById(R.id.prime_banner_close);

            primeBannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner asks, by local broadcast, for the prime purchase view to
                    // be shown; this activity itself stays open.
                    LocalBroadcastManager.getInstance(FilterCamShopActivity.this).sendBroadcast(new Intent("show_prime_view"));
                    MobclickAgent.onEvent(FilterCamShopActivity.this, "banner_store_click_prime");
                }
            });

            // The close button only hides the banner until the next upward scroll shows it again.
            primeBannerClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    primeBannerLayout.setVisibility(View.GONE);
                }
            });

            // Paying users do not see the banner from the start. onResume repeats this check, so a
            // purchase made on another screen hides it on return.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                primeBannerLayout.setVisibility(View.GONE);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("show_filter_rewarded_video_ad");
        filter.addAction("finish_filtershop_activity");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both registrations use the same receiver object, and each is paired with its own
        // unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        // Connectivity changes come from the system, which does not send through local broadcasts.
        registerReceiver(actionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(actionReceiver);
        // The pending flag is static, so it is cleared here; otherwise a later instance would
        // start as if an ad request were still waiting.
        rewardAdPending = false;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(FilterCamShopActivity.this);
        }
        if (adWrapper != null) {
            adWrapper.destroy();
        }
        // Clears main_filter_more whenever the shop is destroyed, whichever path closed it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("main_filter_more", false).apply();
    }

    /**
     * Callbacks from the list adapter. onDownload gates a group download on free space and network
     * state; onApply hands the chosen filter back and closes the shop.
     */
    private FilterGroupAdapter.OnFilterGroupListener filterListener = new FilterGroupAdapter.OnFilterGroupListener() {
        @Override
        public void onDownload(final FilterGroup filterGroup) {
            String groupSize = filterGroup.size;
            long internalMemoryAvailableSize = StorageUtils.getAvailableSize(Environment.getDataDirectory());
            String formatAvailableSize = Formatter.formatFileSize(getApplicationContext(), internalMemoryAvailableSize);
            String tmpString1 = "内部存储可用空间大小为： ";
            String tmpString2 = "格式化后的可用空间大小为： ";
            String tmpString3 = "待下载的滤镜组大小： ";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(tmpString1).append(String.valueOf(internalMemoryAvailableSize));
            DebugLog.log();
            stringBuilder = new StringBuilder();
            stringBuilder.append(tmpString2).append(String.valueOf(formatAvailableSize));
            DebugLog.log();
            // Sizes are text such as "12.5M". The part before the first M is parsed and scaled to
            // bytes: 12.5 * 1024 * 1024 = 13107200. A size with no M is parsed whole, and
            // non-numeric text throws NumberFormatException.
            float groupSizeByte = Float.parseFloat(groupSize.split("M")[0]) * 1024 * 1024;
            stringBuilder = new StringBuilder();
            stringBuilder.append(tmpString3).append(Float.parseFloat(groupSize.split("M")[0]));
            stringBuilder.append("M");
            DebugLog.log();
            if (internalMemoryAvailableSize < groupSizeByte) {
                DebugLog.log();

                // Without window focus no dialog is offered. The check below still stops the
                // download, so low storage ends the request either way.
                if (FilterCamShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterCamShopActivity.this, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.have_not_enough_storage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.clean, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                    FilterCamShopActivity.this.startActivity(intent);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    try{
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                    return;
                }
            }

            // This point is reached with too little space only when the window lacked focus, so
            // the request ends silently without a dialog.
            boolean storageSpaceEnoughToDownload;
            if (internalMemoryAvailableSize < groupSizeByte) {
                storageSpaceEnoughToDownload = false;
            } else {
                storageSpaceEnoughToDownload = true;
            }
            if (!storageSpaceEnoughToDownload) {
                return;
            }

            boolean enableWifi;
            // isNetworkUnavailable returns true when offline, so from here enableWifi means that
            // any network is up, not Wi-Fi in particular.
            if (com.base.common.net.NetworkUtils.isNetworkUnavailable(FilterCamShopActivity.this.getApplicationContext())) {
                enableWifi = false;
            } else {
                enableWifi = true;
            }
            if (!enableWifi) {
                if (FilterCamShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterCamShopActivity.this, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.network_unavailable)
                            .setCancelable(false)
                            .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    FilterCamShopActivity.this.startActivity(intent);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    try{
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                    return;
                }
                return;
            }

            // The variable is reused: from here it holds whether only a mobile data network is
            // connected.
            enableWifi = com.base.common.net.NetworkUtils.isOnlyMobileNetwork(FilterCamShopActivity.this.getApplicationContext());
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("isOnlyMobileNetwork: ").append(String.valueOf(enableWifi));
            DebugLog.log();
            boolean isOnlyMobileNetwork = enableWifi;
            // On a non-mobile network the download starts at once. On mobile data the user must
            // confirm first, and without window focus nothing is downloaded.
            if (!isOnlyMobileNetwork) {
                filterGroup.downloading = true;
                downloadFilterGroup(filterGroup);
            } else {
                if (FilterCamShopActivity.this.hasWindowFocus()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FilterCamShopActivity.this, R.style.AlertDialogTheme);
                    builder.setMessage(R.string.download_by_data)
                            .setCancelable(false)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The downloading flag is set before the call, so the adapter
                                    // refresh that follows draws the group as in progress.
                                    filterGroup.downloading = true;
                                    downloadFilterGroup(filterGroup);
                                    filterAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    try{
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onApply(String filterId) {
            // When the shop was opened from the mix path, the chosen filter is passed through the
            // static appliedFilterId instead of an activity result. The homepage is told by local
            // broadcast to finish, and the flag is cleared so the next open takes the normal path.
            if (PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).getBoolean("mix_open_filter_store", false)) {
                LocalBroadcastManager.getInstance(FilterCamShopActivity.this).sendBroadcast(new Intent("mix_finish_homepage_activity"));
                appliedFilterId = filterId;
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("mix_open_filter_store", false).apply();
                FilterCamShopActivity.this.finish();
            } else {
                // On the normal path the caller receives result code 1, with the filter id under
                // apply_filter.
                Intent result = new Intent();
                result.putExtra("apply_filter", filterId);
                setResult(1, result);
                finish();
            }
        }
    };

    /**
     * Receives both the local broadcasts and the system connectivity broadcast. Each action is
     * matched separately, and an intent that matches none of them is ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // True means there is no network: the adapter is told the network was lost and a
                // toast is shown. Otherwise the adapter is only marked as having network again.
                boolean enableWifi = com.base.common.net.NetworkUtils.isNetworkUnavailable(FilterCamShopActivity.this.getApplicationContext());
                if (enableWifi) {
                    if (filterAdapter != null) {
                        DebugLog.log();
                        filterAdapter.onNetworkLost();
                    }

                    try {
                        // A single Toast is reused, so repeated connectivity changes update one
                        // toast's text instead of creating a new one each time. Failures to show
                        // it are ignored.
                        if (toast == null) {
                            toast = ToastUtil.makeText(FilterCamShopActivity.this, R.string.network_unavailable);
                        } else {
                            toast.setText(R.string.network_unavailable);
                        }
                        toast.show();
                    } catch (Exception e) {

                    }
                } else {
                    if (filterAdapter != null) {
                        filterAdapter.networkAvailable = true;
                    }
                }
            }
            if (intent.getAction().equals("show_filter_rewarded_video_ad")) {
                // A request that arrives while one is already pending is dropped. Otherwise the ad
                // is loaded: if it is ready it plays at once; if not, a loading indicator shows
                // and the pending flag lets onRewardedVideoAdLoaded play it once loading
                // completes.
                if (!rewardAdPending) {
                    adWrapper = AdManager.getInstance(getApplicationContext()).loadRewardedVideoAd(FilterCamShopActivity.this, new RewardAdListener());
                    if (adWrapper != null) {
                        // The wrapped ad object is cast to the rewarded video type. The wrapper
                        // itself is kept so onDestroy can release it.
                        rewardedVideoAd = (RewardedVideoAd) adWrapper.getAd();
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                            rewardAdPending = false;
                            MobclickAgent.onEvent(FilterCamShopActivity.this, "ad_unlock_filter_start");
                            if (filterAdapter != null) {
                                filterAdapter.hideAdLoading();
                            }
                        } else {
                            if (filterAdapter != null) {
                                filterAdapter.showAdLoading();
                            }
                            rewardAdPending = true;
                        }
                        // Counted for every request that got a wrapper, whether the ad played now
                        // or is still waiting.
                        MobclickAgent.onEvent(FilterCamShopActivity.this, "ad_unlock_filter");
                    }
                }
            }
            if (intent.getAction().equals("finish_filtershop_activity")) {
                FilterCamShopActivity.this.finish();
            }
        }
    };

    /**
     * Listener passed to the rewarded ad load. Its callbacks clear rewardAdPending when the ad
     * plays, closes or fails to load, so the next request is not dropped.
     */
    final class RewardAdListener implements RewardedVideoAdListener {
        private RewardAdListener() {
        }

        /**
         * Plays the ad only if the user is still waiting for it. A load that completes after a
         * back press has cleared the flag stays unplayed.
         */
        public final void onRewardedVideoAdLoaded() {
            if (rewardAdPending) {
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    if (filterAdapter != null) {
                        filterAdapter.hideAdLoading();
                    }
                    rewardedVideoAd.show();
                    rewardAdPending = false;
                    MobclickAgent.onEvent(FilterCamShopActivity.this, "ad_unlock_filter_start");
                }
            }
        }

        public final void onRewardedVideoAdOpened() {
        }

        public final void onRewardedVideoStarted() {
        }

        /**
         * After a close, the next rewarded ad is preloaded under the jl_video key.
         */
        public final void onRewardedVideoAdClosed() {
            rewardAdPending = false;
            AdManager.getInstance(FilterCamShopActivity.this.getApplicationContext()).loadAd(FilterCamShopActivity.this, "jl_video");
        }

        /**
         * Unlocks the filter whose id is in the static pendingFilterId, which this class never
         * assigns. For filter_N it stores unlock_filter_N = true and taps the free button in the
         * row at position N - 1; for example, filter_3 uses row 2. A row scrolled off screen has
         * no view, so only the preference is set. Ids other than filter_1 to filter_8 unlock
         * nothing here, and a null id throws.
         */
        public final void onRewarded(RewardItem rewardItem) {
            if (filterAdapter != null) {
                filterAdapter.onRewarded();
            }
            MobclickAgent.onEvent(FilterCamShopActivity.this, "ad_unlock_filter_end");
            if (pendingFilterId.equals("filter_1")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_1", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(0) != null) {
                    layoutManager.findViewByPosition(0).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_2")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_2", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(1) != null) {
                    layoutManager.findViewByPosition(1).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_3")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_3", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(2) != null) {
                    layoutManager.findViewByPosition(2).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_4")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_4", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(3) != null) {
                    layoutManager.findViewByPosition(3).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_5")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_5", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(4) != null) {
                    layoutManager.findViewByPosition(4).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_6")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_6", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(5) != null) {
                    layoutManager.findViewByPosition(5).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_7")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_7", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(6) != null) {
                    layoutManager.findViewByPosition(6).findViewById(R.id.free).performClick();
                }
            } else if (pendingFilterId.equals("filter_8")) {
                PreferenceManager.getDefaultSharedPreferences(FilterCamShopActivity.this).edit().putBoolean("unlock_filter_8", true).apply();
                if (layoutManager != null && layoutManager.findViewByPosition(7) != null) {
                    layoutManager.findViewByPosition(7).findViewById(R.id.free).performClick();
                }
            }
        }

        public final void onRewardedVideoAdLeftApplication() {
        }

        public final void onRewardedVideoCompleted() {
        }

        /**
         * Hides the loading indicator and clears the pending flag so the user can ask again.
         */
        public final void onRewardedVideoAdFailedToLoad(int i) {
            if (filterAdapter != null) {
                filterAdapter.hideAdLoading();
            }
            rewardAdPending = false;
        }
    }

    /**
     * Builds the group's URL list and hands it to the shared downloader, together with a save
     * folder under the app's private files directory. An empty or null URL list throws a
     * RuntimeException instead of starting an empty download.
     */
    private void downloadFilterGroup(FilterGroup filterGroup) {
        String filterGroupTitle = filterGroup.title;
        String filterGroupSubTitle = filterGroup.subTitle;
        String saveFlag = filterGroup.saveFlag;
        String filterGroupStoragePath = filterGroup.storagePath;
        ArrayList<String> filterGroupUrl = FilterShop.getFilterGroupUrls(filterGroup);
        if (filterGroupUrl == null || filterGroupUrl.size() == 0) {
            throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");
        } else {
            DownloadListener listener = new DownloadListener();
            String saveDir = FilterShop.getSaveDir(getFilesDir().getAbsolutePath(), saveFlag);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("saveDir: ").append(String.valueOf(saveDir));
            DebugLog.log();
            File file = new File(saveDir);
            // mkdirs also creates any missing parent folders; its result is not checked.
            if (!file.exists()) {
                file.mkdirs();
            }
            // Used as the download title; for example, title Vintage and subtitle Film give
            // "Vintage - Film".
            String title = filterGroupTitle + " - " + filterGroupSubTitle;
            // The save flag is passed along so the callback can report which group finished.
            com.base.common.net.Downloader.getInstance(getApplicationContext()).download(filterGroupUrl, saveDir, listener, title, saveFlag);
        }
    }

    /**
     * A new listener is made for each download, so its start and end times belong to a single
     * group.
     */
    final class DownloadListener implements com.base.common.net.Downloader.Callback {
        long startTime;
        long endTime;

        private DownloadListener() {
        }

        @Override
        public final void onFinished(final String name, final String flag) {
            // The end time is taken on the calling thread. runOnUiThread then moves the toast and
            // adapter work to the main thread, where views must be touched.
            if (timingEnabled) {
                endTime = System.currentTimeMillis();
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("flag: ").append(flag).append(" 全部下载完成！");
            DebugLog.log();
            runOnUiThread(new Runnable() {
                public final void run() {
                    try {
                        if (toast == null) {
                            toast = ToastUtil.makeText(FilterCamShopActivity.this, name + " finished ！");
                        } else {
                            toast.setText(name + " finished !");
                        }
                        toast.show();
                    } catch (Exception e) {
                    }
                    if (filterAdapter != null) {
                        filterAdapter.onDownloadFinished(flag);
                    }

                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("设置本地标记： flag - ").append(String.valueOf(flag));
                    DebugLog.log();
                    // Marks the group as downloaded by storing 1 under its save flag in default
                    // shared preferences.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(flag, 1).apply();

                    if (timingEnabled) {
                        StringBuilder stringBuilder1 = new StringBuilder();
                        stringBuilder1.append("run: start: ").append(startTime);
                        stringBuilder1 = new StringBuilder();
                        stringBuilder1.append("run: end: ").append(endTime);
                        stringBuilder1 = new StringBuilder();
                        stringBuilder1.append("run: time: ").append(endTime - startTime);
                    }
                }
            });
        }

        @Override
        public final void onStart() {
            if (timingEnabled) {
                startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Turns on the start and end timestamps that DownloadListener records.
     */
    boolean timingEnabled = true;

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        }
    }

    /**
     * super.onBackPressed already finishes the activity. The interstitial check runs after it,
     * only for the isPhonexOsCamera package, with the same interval rule as onCreate. The pending
     * reward request is cleared, so a late load does not play.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (PackageChecks.isPhonexOsCamera(getPackageName())) {
            int intervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times","1"));
            if (random.nextInt(intervalTimes) == 0
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
                    AdEvents.showAd(this, "chaye3", "filtershop");
                } else {
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                }
            }
        }
        rewardAdPending = false;
        finish();
        // Replaces the default close animation: no enter animation for the screen underneath, and
        // activity_out for this one.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause.
        MobclickAgent.onPageStart("FilterCamShopActivity");
        MobclickAgent.onResume(this);

        // Resumes the rewarded ad together with the activity, matching the pause in onPause.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        // Redraws the rows so that downloads or unlocks which changed stored flags while the
        // screen was away show up.
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
        if (PackageChecks.isPhonexOsCamera(getPackageName())
                || PackageChecks.isMiSelfieS10(getPackageName())) {
            if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false))
                    && primeBannerLayout != null) {
                primeBannerLayout.setVisibility(View.GONE);
            }
        }

        // Runs once after the user tapped the rate button for a free prime offer; the flag is
        // cleared at the end.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)
                && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prime_is_click_btn_to_rate", false)) {
            // delta is the milliseconds since that tap, compared in whole seconds. A return after
            // 8 s reports "8" and sets prime_is_need_to_show_rate_dialog to true. A return after
            // 400 s reports "301", the value used for anything over 300 s, and sets it to false.
            // Exactly 10 s still counts as quick.
            long delta = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this).getLong("prime_click_btn_to_rate_time",0);
            if (delta/1000 > 300) {
                MobclickAgent.onEvent(this, "new_rating_free_prime_click_rate_sec_p","301");
            } else {
                String time = String.valueOf(delta/1000);
                MobclickAgent.onEvent(this, "new_rating_free_prime_click_rate_sec_p",time);
            }
            if ((delta/1000) > 10) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_need_to_show_rate_dialog", true).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_click_btn_to_rate", false).apply();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilterCamShopActivity");
        MobclickAgent.onPause(this);

        // Pauses the rewarded ad while the activity is in the background, matching the resume in
        // onResume.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
    }
}
