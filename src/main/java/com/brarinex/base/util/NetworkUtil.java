/*
 * Reads the active network from ConnectivityManager on each call and derives from it availability,
 * Wi-Fi state, a type string and a numeric status.
 */
package com.brarinex.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarinex.base.AppThread;

/**
 * Network state as the system reports it. refreshNetworkAvailable refreshes the cached flag that
 * NetworkMonitor keeps up to date.
 */
public class NetworkUtil {
    /**
     * Starts true, so anything reading it before a refresh assumes a connection; volatile, so a
     * write from one thread is seen by readers on others.
     */
    private static volatile boolean networkAvailable = true;

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppThread.getMainContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static void refreshNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        networkAvailable = info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        // Refreshes first, so the answer reflects the current network rather than the last update.
        refreshNetworkAvailable();
        return networkAvailable;
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** 0 offline, 1 wifi, 2 mobile. */
    public static int getNetworkStatus() {
        String type = getNetworkType();
        return "wifi".equals(type) ? 1 : "mobile".equals(type) ? 2 : 0;
    }
}
