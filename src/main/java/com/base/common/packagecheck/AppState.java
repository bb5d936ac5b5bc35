package com.base.common.packagecheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.base.common.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the app's screens.
 */
public final class AppState {

    /**
     * Read by the share page of the "com.camera.x" build to pick its home icon.
     */
    public static boolean isCameraApp;

    /**
     * The apps found by the last loadShareApps call.
     */
    public static List<AppInfo> appList;

    /**
     * Lists the installed apps that take an image sent with ACTION_SEND.
     */
    public static List<AppInfo> loadShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            apps.add(new AppInfo(info.activityInfo.packageName));
        }
        return apps;
    }
}
