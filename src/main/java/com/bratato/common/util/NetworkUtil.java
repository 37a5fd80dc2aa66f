/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Both
 * checks share activeNetwork, and isNetworkConnected is an alias.
 */
package com.bratato.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network yields null, which both callers treat as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 当前是否有可用的网络连接 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi counts only when it is the active, connected network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
