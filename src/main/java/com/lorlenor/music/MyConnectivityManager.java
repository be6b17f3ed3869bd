/*
 * Tracks whether any Wi-Fi or cellular network with internet capability is up and pushes each
 * change to native code. init registers one NetworkCallback. onAvailable and onLost keep a set of
 * matching networks, and the flag follows whether that set is empty. Every change is sent to
 * onNetworkAvailableChanged on the GL thread, while getNetworkAvailable returns the flag directly
 * for polling. The callbacks run on ConnectivityManager's own thread, so the set and flag are
 * written there and may be read from other threads.
 */
package com.lorlenor.music;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.cpp.AppActivity;

public class MyConnectivityManager {
    private static final String TAG = "Hello ConnectivityManager";
    private static AppActivity mAppActivity;
    /**
     * Reads false until the first onAvailable arrives, and again once every matching network is
     * lost.
     */
    private static boolean mNetworkAvailable  = false;
    /**
     * Networks reported available and not yet lost. For example, with Wi-Fi and cellular both up
     * it holds two entries; losing Wi-Fi leaves one, so the flag stays true.
     */
    private static final Set<Network> mAvailableNetworks = new HashSet<>();

    /**
     * Registers through the application context. If the connectivity service is null, nothing is
     * registered and the flag stays false for good.
     */
    public static void init(AppActivity activity) {
        mAppActivity = activity;
        Context context = mAppActivity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The two transport types are alternatives, so a network matches when it has internet
            // capability over either Wi-Fi or cellular.
            NetworkRequest requestBuilder = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
            connectivityManager.registerNetworkCallback(requestBuilder, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onBlockedStatusChanged(Network network, boolean blocked) {
                    super.onBlockedStatusChanged(network, blocked);
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    PianoMusicLog.e(TAG, "this_onAvailable");
                    // One flag serves every matching network: it stays true while any of them is
                    // up.
                    mAvailableNetworks.add(network);
                    mNetworkAvailable = true;
                    if (null != mAppActivity) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads the flag when it runs on the GL thread, so a
                                // change made between posting and running shows the newer value.
                                onNetworkAvailableChanged(mNetworkAvailable);
                            }
                        });
                    }
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                }

                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    PianoMusicLog.e(TAG, "this_onLost");
                    mAvailableNetworks.remove(network);
                    // Recomputed from the set instead of being forced to false, so losing one of
                    // two networks keeps the flag true.
                    mNetworkAvailable = !mAvailableNetworks.isEmpty();
                    if (null != mAppActivity) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkAvailableChanged(mNetworkAvailable);
                            }
                        });
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    PianoMusicLog.e(TAG, "this_onUnavailable");
                    // Clears the flag but leaves the set untouched; the next onAvailable or onLost
                    // sets the flag again from its own logic.
                    mNetworkAvailable = false;
                    if (null != mAppActivity) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkAvailableChanged(mNetworkAvailable);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns the last value written by a callback, with no query to the system; before init, or
     * before any callback, it is false.
     */
    public static boolean getNetworkAvailable() {
        return mNetworkAvailable;
    }

    /**
     * Implemented in native code. It receives the flag on the GL thread after each available, lost
     * or unavailable callback, even when the value has not changed.
     */
    public native static void onNetworkAvailableChanged(boolean networkAvailable);
}
