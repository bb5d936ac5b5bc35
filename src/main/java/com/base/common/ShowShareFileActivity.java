/*
 * Shows a freshly saved image and lets the user share it, open it full screen, or leave toward the
 * camera, the home page or a paid-tier page. onCreate may show an interstitial ad on entry and
 * picks the leave-button icon from the package name and saved preferences. It loads the image from
 * an intent extra or a stored preference path, schedules a banner ad two seconds later, and starts
 * a background thread that scans share apps into AppState.appList and sets the four hasX flags.
 * onClick reads those flags and outputFilePath to send each share button through shareToPackage or
 * a system chooser, and getMediaStoreUri turns the file into a content Uri on Android N and later.
 * Apart from the full-screen viewer, other screens are reached through local broadcasts, and
 * MobclickAgent records analytics events throughout.
 */
package com.base.common;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.imageanim.PhotoShowCamViewActivity;
import com.base.common.packagecheck.AdEvents;
import com.base.common.packagecheck.AppState;
import com.base.common.packagecheck.InterstitialHelper;
import com.base.common.packagecheck.PackageChecks;
import com.base.common.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sdkauta.ad.AdListener;
import com.sdkauta.ad.AdManager;
import com.sdkauta.ad.AdView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

/**
 * Serves as the click listener for every fixed button itself, so onClick tells them apart by
 * comparing the view against the stored fields.
 */
public class ShowShareFileActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView profileImage;
    private ImageView backUpButton;
    private ImageView backToHomeButton;
    private LinearLayout instagramLayout;
    private LinearLayout twitterLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout facebookLayout;
    private LinearLayout moreShareLayout;
    private LinearLayout removeAdLayout;
    private LinearLayout makeAgainLayout;
    private ImageView makeAgainIcon;
    private LinearLayout coinLayout;
    private TextView coinText;
    /**
     * Set only by the delayed banner runnable in onCreate; onDestroy destroys it and requests a
     * replacement banner.
     */
    AdView bannerAd;
    LinearLayout adLayout;
    FrameLayout frameAdLayout;

    /**
     * Filled from the "extra_output" extra, else from the "edit_extra_output" preference; it can
     * stay null, and each share path checks for that.
     */
    private String outputFilePath;
    /**
     * Defaults to true when the extra is absent, so a caller that omits it gets the back-to-camera
     * icon unless the homepage flag is set.
     */
    private boolean enterFromCamera;

    /**
     * Looked up only for the packages checked in onCreate and stays null otherwise, which is why
     * onResume null-checks it.
     */
    private LinearLayout primeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry interstitial is tried only for these package checks; every other package goes
        // straight to the layout.
        if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName()) ||
                PackageChecks.isS20Camera(getPackageName())) {
            // The interval is stored as a string. With "3", nextInt(3) returns 0, 1 or 2, so the
            // ad is attempted on about one entry in three. The default "1" gives nextInt(1), which
            // is always 0, so every entry tries.
            int showTime = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1"));
            if (random.nextInt(showTime) == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                    && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                // Slots are tried in the fixed order chaye3, chaye, chaye2, and only the first
                // loaded one is shown, with the same three events logged for whichever slot wins.
                if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
                    AdEvents.showAd(this, "chaye3", "save_back");
                    MobclickAgent.onEvent(this, "ad_save_back_show");
                    MobclickAgent.onEvent(this, "ad_save_back_show_para", "have");
                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                } else if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye")) {
                    AdEvents.showAd(this, "chaye", "save_back");
                    MobclickAgent.onEvent(this, "ad_save_back_show");
                    MobclickAgent.onEvent(this, "ad_save_back_show_para", "have");
                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                } else if (AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye2")) {
                    AdEvents.showAd(this, "chaye2", "save_back");
                    MobclickAgent.onEvent(this, "ad_save_back_show");
                    MobclickAgent.onEvent(this, "ad_save_back_show_para", "have");
                    MobclickAgent.onEvent(this, "ad_show_para", "have");
                } else {
                    MobclickAgent.onEvent(this, "ad_save_back_show_para", "no");
                    MobclickAgent.onEvent(this, "ad_show_para", "no");
                    // When no slot is ready, all three are requested, so a later entry can find
                    // one loaded.
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye");
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye2");
                    // The default is the current time, so the very first failure reports 0
                    // seconds.
                    long requestTime = PreferenceManager.getDefaultSharedPreferences(this)
                            .getLong("ad_request_save_back_time", System.currentTimeMillis());
                    long time = (System.currentTimeMillis() - requestTime) / 1000;
                    MobclickAgent.onEvent(this, "ad_save_back_showfail_request_time", time > 30 ? "31" : String.valueOf(time));
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putLong("ad_request_save_back_time", System.currentTimeMillis()).apply();
                }
            }
        }

        setContentView(R.layout.activity_share);
        outputFilePath = getIntent().getStringExtra("extra_output");
        enterFromCamera = getIntent().getBooleanExtra("enter_from_camera", true);

        backUpButton = (ImageView) findViewById(R.id.back_up);
        backToHomeButton = (ImageView) findViewById(R.id.back_to_home);

        // For this one package, AppState.isCameraApp alone picks the icon. For all others, the
        // homepage preference wins first, then enterFromCamera chooses camera or close.
        if (getPackageName().equals("com.camera.x")) {
            if (!AppState.isCameraApp) {
                backToHomeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            } else {
                backToHomeButton.setImageResource(R.drawable.selector_tab_home);
            }
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
                backToHomeButton.setImageResource(R.drawable.selector_tab_home);
            } else if (enterFromCamera) {
                backToHomeButton.setImageResource(R.drawable.selector_share_back_to_camera);
            } else {
                backToHomeButton.setImageResource(R.drawable.selector_share_close);
            }
        }

        profileImage = (ImageView) findViewById(R.id.profile_image);
        instagramLayout = (LinearLayout) findViewById(R.id.instagram);
        twitterLayout = (LinearLayout) findViewById(R.id.twitter);
        whatsappLayout = (LinearLayout) findViewById(R.id.whatsapp);
        facebookLayout = (LinearLayout) findViewById(R.id.facebook);
        moreShareLayout = (LinearLayout) findViewById(R.id.more_share);

        frameAdLayout = (FrameLayout) findViewById(R.id.frame_ad_layout);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);

        if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName())) {
            primeLayout = (LinearLayout) findViewById(R.id.prime);
            primeLayout.setVisibility(View.VISIBLE);
            primeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same lastClickTime as every other button, so one accepted tap
                    // anywhere blocks all of them for 500 ms.
                    if ((System.currentTimeMillis() - lastClickTime) > 500) {
                        LocalBroadcastManager.getInstance(ShowShareFileActivity.this).sendBroadcast(new Intent("show_prime_view"));
                        MobclickAgent.onEvent(ShowShareFileActivity.this, "prime_entrance_para", "savepage");
                        MobclickAgent.onEvent(ShowShareFileActivity.this, "topbar_savepage_click_prime");
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
        }

        if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
            coinLayout = (LinearLayout) findViewById(R.id.coin_layout);
            coinText = (TextView) findViewById(R.id.coin_text);
            coinLayout.setVisibility(View.VISIBLE);
            coinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((System.currentTimeMillis() - lastClickTime) > 500) {
                        LocalBroadcastManager.getInstance(ShowShareFileActivity.this).sendBroadcast(new Intent("show_coin_system_view"));
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            // Each creation of this screen adds one coin. With the default of 20, the first visit
            // stores and shows 21. The value is saved before display, so onResume rereading it
            // shows the same number.
            int coin = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            coin++;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("coin_quantity", coin).apply();
            coinText.setText(String.valueOf(coin));
        }

        removeAdLayout = (LinearLayout) findViewById(R.id.remove_ad);
        makeAgainLayout = (LinearLayout) findViewById(R.id.make_again);
        makeAgainIcon = (ImageView) findViewById(R.id.make_again_icon);

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_enter_from_homepage", false)) {
            makeAgainIcon.setImageResource(R.drawable.ic_make_again_home);
        } else {
            makeAgainIcon.setImageResource(R.drawable.ic_make_again);
        }

        if (outputFilePath != null) {
            // Disk caching is off, so each visit decodes whatever file is at the path now instead
            // of a cached copy from an earlier save to the same path.
            Glide.with(this).load(outputFilePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(profileImage);
        } else {
            // Fallback when no extra was passed. If the preference is also null, the image view
            // stays empty and both share paths end up without a file.
            outputFilePath = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_extra_output", null);
            if (outputFilePath != null) {
                Glide.with(this).load(outputFilePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(profileImage);
            }
        }

        backUpButton.setOnClickListener(this);
        backToHomeButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        instagramLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        moreShareLayout.setOnClickListener(this);
        removeAdLayout.setOnClickListener(this);
        makeAgainLayout.setOnClickListener(this);

        // Show the banner ad a little after the page appears
        if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName())) {
            // The runnable runs on the main thread two seconds after creation and rereads the
            // remove-ad and prime flags at that moment, so a purchase made in between suppresses
            // the banner.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PreferenceManager.getDefaultSharedPreferences(ShowShareFileActivity.this).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(ShowShareFileActivity.this).getBoolean("is_prime_month", false)) {
                        if (AdManager.getInstance(getApplicationContext()).isAdLoaded("banner")) {
                            MobclickAgent.onEvent(ShowShareFileActivity.this, "ad_download_sticker_show_para", "have");
                            adLayout.removeAllViews();
                            // The click listener passed here is the banner's close action; it
                            // hides the whole frame rather than just the ad.
                            bannerAd = AdManager.getInstance(getApplicationContext()).showAd(ShowShareFileActivity.this, "banner", adLayout, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobclickAgent.onEvent(ShowShareFileActivity.this, "close_native_ad");
                                    frameAdLayout.setVisibility(View.GONE);
                                }
                            });
                            if (bannerAd != null) {
                                frameAdLayout.setVisibility(View.VISIBLE);
                                MobclickAgent.onEvent(ShowShareFileActivity.this, "ad_download_sticker_show");
                                // A non-null AdView does not guarantee that anything was attached,
                                // so the frame is hidden again when adLayout is still empty.
                                if (adLayout.getChildCount() == 0) {
                                    frameAdLayout.setVisibility(View.GONE);
                                }
                                bannerAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClicked(AdView adView) {
                                        super.onAdClicked(adView);
                                        MobclickAgent.onEvent(ShowShareFileActivity.this, "ad_download_sticker_click");
                                    }
                                });
                            } else {
                                frameAdLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // No banner is ready, so the frame is hidden, a banner is requested
                            // for later, and the wait since the last failed request is reported
                            // with the same 31-second cap used for the interstitial.
                            frameAdLayout.setVisibility(View.GONE);
                            MobclickAgent.onEvent(ShowShareFileActivity.this, "ad_download_sticker_show_para", "no");
                            AdManager.getInstance(getApplicationContext()).loadAd(ShowShareFileActivity.this, "banner");
                            long requestTime = PreferenceManager.getDefaultSharedPreferences(ShowShareFileActivity.this)
                                    .getLong("ad_request_download_sticker_time", System.currentTimeMillis());
                            long time = (System.currentTimeMillis() - requestTime) / 1000;
                            MobclickAgent.onEvent(ShowShareFileActivity.this, "ad_download_sticker_showfail_request_time", time > 30 ? "31" : String.valueOf(time));
                            PreferenceManager.getDefaultSharedPreferences(ShowShareFileActivity.this).edit()
                                    .putLong("ad_request_download_sticker_time", System.currentTimeMillis()).apply();
                        }
                    }
                }
            }, 2000);
        }

        // Find out which share targets are installed
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception in the scan is swallowed, so the flags that were not yet set stay
                // false and those buttons take the not-installed path.
                try {
                    // Empties the shared list before it is replaced below.
                    if ((AppState.appList != null) && (AppState.appList.size() > 0)) {
                        AppState.appList.clear();
                    }
                    // Reloading the shared list and scanning it happen under the class lock, so
                    // scan threads from two instances of this screen take turns.
                    synchronized (ShowShareFileActivity.class) {
                        AppState.appList = AppState.loadShareApps(ShowShareFileActivity.this.getApplicationContext());
                        if (AppState.appList.size() > 0) {
                            for (AppInfo app : AppState.appList) {
                                // Matching uses contains, so any package name holding one of these
                                // strings also sets the flag.
                                if (app.packageName.contains("com.facebook.katana")) hasFacebook = true;
                                if (app.packageName.contains("com.instagram.android")) hasInstagram = true;
                                if (app.packageName.contains("com.twitter.android")) hasTwitter = true;
                                if (app.packageName.contains("com.whatsapp")) hasWhatsapp = true;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // ignore exception
                }
            }
        }).start();

        // Removes the window's own background, so only the layout is drawn behind the content.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * One debounce timestamp shared by all buttons. If a tap is accepted at t=1000 ms, a tap at
     * 1400 is ignored because 400 is not over 500, and a tap at 1600 is accepted.
     */
    long lastClickTime;

    @Override
    public void onClick(View view) {
        if (view == backUpButton) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                // Leaves only this screen, with no broadcast, so the previous activity shows
                // again.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                MobclickAgent.onEvent(this, "savepage_click_back");
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == backToHomeButton) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                // Tells listeners to close first, then finishes this screen. The main activity is
                // restarted by broadcast only when the "notification" preference is true.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receiver_finish"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                MobclickAgent.onEvent(this, "savepage_click_camera");
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("start_main_activity"));
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == profileImage) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                Intent intent = new Intent(this, PhotoShowCamViewActivity.class);
                intent.putExtra("image_file", outputFilePath);
                Rect location = new Rect();
                profileImage.getGlobalVisibleRect(location);
                intent.putExtra("rect", location);
                intent.putExtra("scaleType", profileImage.getScaleType());
                startActivity(intent);
                overridePendingTransition(0, 0);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == instagramLayout) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                MobclickAgent.onEvent(this, "savepage_click_share_para", "instagram");
                // The flag is written by the scan thread, so a tap before the scan has set it
                // shows the not-installed toast even when the app is present.
                if (hasInstagram) {
                    shareToPackage("com.instagram.android");
                } else {
                    try {
                        // The toast call is wrapped so that any exception from it is ignored and
                        // the click still finishes normally.
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception ignored) {

                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == twitterLayout) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                MobclickAgent.onEvent(this, "savepage_click_share_para", "twitter");
                if (hasTwitter) {
                    shareToPackage("com.twitter.android");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception ignored) {

                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == whatsappLayout) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                MobclickAgent.onEvent(this, "savepage_click_share_para", "whatsapp");
                if (hasWhatsapp) {
                    shareToPackage("com.whatsapp");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception ignored) {

                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == facebookLayout) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                MobclickAgent.onEvent(this, "savepage_click_share_para", "facebook");
                if (hasFacebook) {
                    shareToPackage("com.facebook.katana");
                } else {
                    try {
                        ToastUtil.makeText(this, "You have not installed this app").show();
                    } catch (Exception ignored) {

                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == moreShareLayout) {
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                MobclickAgent.onEvent(this, "savepage_click_share");
                Intent intent = new Intent("android.intent.action.SEND");
                // A null path becomes an empty path, which fails the exists check and shows the
                // error toast.
                File file = new File(outputFilePath != null ? outputFilePath : "");
                if (file.exists() && file.isFile()) {
                    try {
                        // On N and later the stream is a MediaStore content Uri from
                        // getMediaStoreUri; earlier versions use a plain file Uri.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("image/*");
                            Uri uri = getMediaStoreUri(file);
                            intent.putExtra("android.intent.extra.STREAM", uri);
                        } else {
                            intent.setType("image/*");
                            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        }
                        intent.putExtra("android.intent.extra.SUBJECT", "Share");
                        intent.putExtra("android.intent.extra.TEXT", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Any failure while building or starting the chooser falls back to the
                        // same error toast.
                        startActivity(Intent.createChooser(intent, "Share"));
                    } catch (Exception e) {
                        try {
                            ToastUtil.makeText(this, "Error!").show();
                        } catch (Exception ignored) {

                        }
                    }
                } else {
                    try {
                        ToastUtil.makeText(this, "Error!").show();
                    } catch (Exception ignored) {

                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (view == removeAdLayout) {
            // Depending on the package check, the remove-ad button opens either the coin screen or
            // the prime screen, both under the shared debounce.
            if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
                if ((System.currentTimeMillis() - lastClickTime) > 500) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("show_coin_system_view"));
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                if ((System.currentTimeMillis() - lastClickTime) > 500) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("show_prime_view"));
                    lastClickTime = System.currentTimeMillis();
                }
            }
        } else if (view == makeAgainLayout) {
            // Same exit path as the back-to-home button, but it records no analytics event.
            if ((System.currentTimeMillis() - lastClickTime) > 500) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receiver_finish"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification", false)) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("start_main_activity"));
                }
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and builds its
     * content Uri. If no row exists and the file does, it inserts a row holding only that path and
     * returns the new Uri. It returns null when the file is missing or anything throws.
     */
    private Uri getMediaStoreUri(File file) {
        try {
            String path = file.getAbsolutePath();
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Images.Media._ID
            }, MediaStore.Images.Media.DATA + "=? ", new String[] {
                    path
            }, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads _ID by column index because the projection above asks only for that
                // column.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                Uri returnUri = Uri.withAppendedPath(baseUri, "" + id);
                cursor.close();
                return returnUri;
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    // The insert returns the new row's Uri, which is used as the share stream in
                    // place of a looked-up one.
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    return uri;
                } else {
                    return null;
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Builds the same image SEND intent as the more-share path, but setPackage limits it to one
     * app. Nothing happens when outputFilePath is null, and any exception is ignored.
     */
    private void shareToPackage(String packageName) {
        try {
            if (outputFilePath != null) {
                Intent intent = new Intent("android.intent.action.SEND");
                File file = new File(outputFilePath);
                // When the file is missing, the intent is still sent, just without a stream extra.
                if (file.exists() && file.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("image/*");
                        Uri uri = null;
                        uri = getMediaStoreUri(file);
                        intent.putExtra("android.intent.extra.STREAM", uri);
                    } else {
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    }
                }
                intent.putExtra("android.intent.extra.SUBJECT", "Share");
                intent.putExtra("android.intent.extra.TEXT", "");
                intent.setPackage(packageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        switch (key) {
            // The back key does what the back button does, minus the debounce, and consumes the
            // event so the default handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                MobclickAgent.onEvent(this, "savepage_click_back");
                return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            String packageName = getPackageName();
            // Start counting runs only for these two package names; every other package returns at
            // once.
            if (!"com.nice.photo.editor".equals(packageName) && !"com.photo.collage.photo.grid".equals(packageName)) {
                return;
            }
            // The counter lives in InterstitialHelper, so starts of other screens that use it add
            // up too. An interstitial is tried only when the count is exactly 20 and no ad is
            // loaded or showing, and only then is the count reset.
            InterstitialHelper.startCount++;
            if (InterstitialHelper.startCount == 20 && !InterstitialHelper.adLoaded && !InterstitialHelper.adShowing) {
                InterstitialHelper.showInterstitial(this);
                InterstitialHelper.startCount = 0;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowShareFileActivity");
        MobclickAgent.onResume(this);

        // Hides the prime entry after a purchase, for example when the user returns from the prime
        // screen.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)
                || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (primeLayout != null) {
                primeLayout.setVisibility(View.GONE);
            }
        }

        if (PackageChecks.isPhonexOsCameraAlt(getPackageName())) {
            // Rereads the coin count, so a change made on the coin screen shows here on return.
            int coin = PreferenceManager.getDefaultSharedPreferences(this).getInt("coin_quantity", 20);
            if (coinText != null) {
                coinText.setText(String.valueOf(coin));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowShareFileActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the share-app flags that the scan thread set, once the screen goes away.
        hasFacebook = false;
        hasInstagram = false;
        hasTwitter = false;
        hasWhatsapp = false;
        if (profileImage != null) {
            Drawable drawable = profileImage.getDrawable();
            if (drawable != null) {
                // Detaches the drawable's callback so it no longer refers back to the view.
                drawable.setCallback(null);
            }
            profileImage.setBackground(null);
            profileImage = null;
        }
        if (PackageChecks.isPhonexOsCamera(getPackageName()) || PackageChecks.isMiSelfieS10(getPackageName())) {
            if (bannerAd != null) {
                // The shown banner is destroyed and a fresh banner request is made, so one can be
                // ready for the next visit.
                bannerAd.destroy();
                AdManager.getInstance(getApplicationContext()).loadAd(this, "banner");
                MobclickAgent.onEvent(this, "ad_request_download_sticker");
            }
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so this is ready for the
     * nextInt call at the top of onCreate even though it is declared at the bottom.
     */
    private Random random = new Random();

    /**
     * Set by the scan thread in onCreate, read by onClick, and reset in onDestroy.
     */
    boolean hasFacebook;
    boolean hasInstagram;
    boolean hasTwitter;
    boolean hasWhatsapp;
}
