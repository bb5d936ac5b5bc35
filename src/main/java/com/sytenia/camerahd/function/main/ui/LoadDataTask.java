/*
 * Loads the camera screen's data on a background-priority thread, then asks the UI thread to show
 * the favorite filters. It sets mediaCodecSupported and rebuilds the downloaded-effect list. It
 * also runs a one-time cleanup and asset install guarded by preference flags, and unpacks the
 * bundled thumbnails. Favorites and filter names are read from two databases into shared lists.
 * Several stages sit in their own try block whose errors are swallowed, so a failure there does
 * not stop the later stages.
 */
package com.sytenia.camerahd.function.main.ui;

import android.database.Cursor;
import android.os.Process;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.sytenia.camerahd.function.main.config.AppFlags;
import com.sytenia.camerahd.function.main.db.FilterDbHelper;
import com.sytenia.camerahd.function.main.effects.resource.EffectInstaller;
import com.sytenia.camerahd.function.main.effects.resource.EffectPaths;
import com.sytenia.camerahd.function.main.util.MainCamUtil;
import com.image.singleselector.data.FavoriteList;
import com.image.singleselector.database.ImageDbHelper;
import com.image.singleselector.entry.Image;

import java.io.File;

final class LoadDataTask implements Runnable {
    final MainCamActivity activity;

    LoadDataTask(MainCamActivity mainCamActivity) {
        this.activity = mainCamActivity;
    }

    @Override
    public final void run() {
        // Priority 10 is THREAD_PRIORITY_BACKGROUND, applied to the thread that runs this task.
        Process.setThreadPriority(10);
        boolean mediaCodecGranted = false;
        // Media codec support needs both flags to equal 1; any other value of either one leaves it
        // false.
        if (AppFlags.getCodecFlag() == 1 && AppFlags.getHardwareFlag() == 1) {
            mediaCodecGranted = true;
        }
        this.activity.mediaCodecSupported = mediaCodecGranted;
        try {
            this.activity.downloadPaths.clear();
            // 'delete' always comes first, followed by one entry for each file name found in the
            // online effect directory.
            this.activity.downloadPaths.add("delete");
            File mainCamActivity = new File(EffectPaths.onlineEffectDir());
            if (mainCamActivity.exists() && mainCamActivity.isDirectory()) {
                File[] listFiles = mainCamActivity.listFiles();
                if (listFiles.length > 0) {
                    for (int i = 0; i < listFiles.length; i++) {
                        this.activity.downloadPaths.add(listFiles[i].getName());
                    }
                }
            }
            // Pad the list with placeholders up to 20 entries
            if (this.activity.downloadPaths.size() < 20) {
                // For example, 3 effect files give 4 entries, so 16 'null' placeholders are added;
                // 19 or more files add none.
                int size = 20 - this.activity.downloadPaths.size();
                for (int i = 0; i < size; i++) {
                    this.activity.downloadPaths.add("null");
                }
            }
        } catch (Exception e) {
            // On any exception the list is rebuilt as 'delete' plus 20 'null' entries, 21 in all,
            // and whatever was added before is discarded.
            try {
                this.activity.downloadPaths.clear();
                this.activity.downloadPaths.add("delete");
                for (int i = 0; i < 20; i++) {
                    this.activity.downloadPaths.add("null");
                }
            } catch (Exception e2) {
            }
        }
        MainCamActivity.initCountryInfo();
        MainCamActivity.reportCamera2Support(this.activity);
        MainCamUtil.prepareEffectFiles(this.activity);
        File filesDir = this.activity.getFilesDir();
        // The flag defaults to true, so on the first run the old thumbnails and the local, online
        // and sticker effect directories are deleted; the flag is then stored as false so later
        // runs skip this.
        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("first_update_filter_thumbs", true)) {
            File file = new File(filesDir, "thumbs");
            if (file.exists() && file.isDirectory()) {
                EffectInstaller.deleteRecursive(file.getAbsolutePath());
            }
            EffectInstaller.deleteRecursive(EffectPaths.LOCAL_EFFECT_DIR);
            EffectInstaller.deleteRecursive(EffectPaths.ONLINE_EFFECT_DIR);
            EffectInstaller.deleteRecursive(EffectPaths.STICKER_DIR);
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("first_update_filter_thumbs", false).apply();
        }
        if (filesDir != null) {
            try {
                // Copy the bundled thumbnail archive to the cache and unpack it into the files dir
                File file2 = new File(this.activity.getExternalCacheDir(), "temp");
                FileIOUtils.writeFileFromIS(file2, this.activity.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
                // The archive is copied and unpacked on every run of this task, not only the
                // first, and any failure is ignored.
                ZipUtils.unzipFile(file2.getAbsolutePath(), filesDir.getAbsolutePath());
            } catch (Exception ignored) {
            }
        }
        try {
            if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("need_to_refresh_local_effect", true)) {
                EffectInstaller.installAssets(this.activity);
                // The flag is cleared only after installAssets returns, so if installation throws,
                // the flag stays true and installation is tried again the next time the task runs.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("need_to_refresh_local_effect", false).apply();
            }
        } catch (Exception ignored2) {
        }
        try {
            Cursor query = ImageDbHelper.getInstance(this.activity).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
            // The shared FavoriteList is cleared before reading, so it holds only favorite_table
            // rows; an exception partway through keeps the rows read so far.
            FavoriteList.items.clear();
            if (query != null && query.getCount() > 0) {
                while (query.moveToNext()) {
                    String string = query.getString(query.getColumnIndexOrThrow("favorite_path"));
                    long j = query.getLong(query.getColumnIndexOrThrow("favorite_time"));
                    long j2 = query.getLong(query.getColumnIndexOrThrow("favorite_duration"));
                    Image image = new Image();
                    image.path = string;
                    image.time = j;
                    image.duration = j2;
                    FavoriteList.items.add(image);
                }
            }
            query.close();
        } catch (Exception ignored3) {
        }
        try {
            Cursor query2 = FilterDbHelper.getInstance(this.activity).getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
            // Both name lists are cleared and refilled from filter_table; a row adds to each list
            // only where that column is non-null, so the two lists can differ in length.
            this.activity.filterNames.clear();
            this.activity.recentFilterNames.clear();
            if (query2 != null && query2.getCount() > 0) {
                while (query2.moveToNext()) {
                    String string2 = query2.getString(query2.getColumnIndexOrThrow("filter_type_name"));
                    String string3 = query2.getString(query2.getColumnIndexOrThrow("filter_favorite_name"));
                    if (string2 != null) {
                        this.activity.filterNames.add(string2);
                    }
                    if (string3 != null) {
                        this.activity.recentFilterNames.add(string3);
                    }
                }
            }
            query2.close();
        } catch (Exception ignored4) {
        }
        // Posted to the UI thread only once all the data above has been loaded.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadDataTask.this.activity.showFavoriteFilters();
            }
        });
    }
}
