/*
 * Both checks read the active network through getActiveNetwork. With no active network,
 * isNetworkUnavailable returns true and isOnlyMobileNetwork returns false.
 */
package com.base.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network.
 */
public final class NetworkUtils {

    public static boolean isNetworkUnavailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is still connecting also counts as unavailable.
        return info == null || !info.isConnected();
    }

    /**
     * True when the connection in use is mobile data (no Wi-Fi).
     */
    public static boolean isOnlyMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
