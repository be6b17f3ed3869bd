/*
 * Keeps NetworkUtil's cached availability current by calling refreshNetworkAvailable whenever the
 * system reports a network change. The system can report changes through either a
 * ConnectivityManager callback or a connectivity broadcast receiver.
 */
package com.brarinex.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.brarinex.base.AppThread;

public class NetworkMonitor {


    /**
     * onAvailable refreshes directly on the callback's thread. onLost posts the refresh to the
     * main handler, so that refresh runs later on the main thread.
     */
    static class ConnectivityCallback extends ConnectivityManager.NetworkCallback{
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            NetworkUtil.refreshNetworkAvailable();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            AppThread.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    NetworkUtil.refreshNetworkAvailable();
                }
            });
        }
    }

    /**
     * Ignores every broadcast except CONNECTIVITY_ACTION.
     */
    static class ConnectivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkUtil.refreshNetworkAvailable();
            }
        }
    }




    /**
     * Registers a callback for a request built with default settings. Every failure is silently
     * ignored, for example a SecurityException when the ACCESS_NETWORK_STATE permission is
     * missing. Each call registers another callback instance.
     */
    public static void registerNetworkCallback(Context context) {
        try {
            ConnectivityCallback callback = new ConnectivityCallback();
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                cm.registerNetworkCallback(request, callback);
            }
        }catch (Exception e){

        }
    }

}
