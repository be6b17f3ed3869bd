/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // Completes on the next main-thread turn without any network; Google Mobile Ads completes
        // after initializing its adapters.
        MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** The stand-in's fill rule: an ad unit id containing "nofill" is refused, any other fills. */
    static LoadAdError refusal(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: missing ad unit id", "com.google.android.gms.ads");
        }
        return adUnitId.contains("nofill") ? new LoadAdError(3, "No fill.", "com.google.android.gms.ads") : null;
    }

    /** Answers a load on the main thread: the ad, or the refusal. */
    public static <T> void deliver(String adUnitId, final AdLoadCallback<T> callback, final T ad) {
        final LoadAdError error = refusal(adUnitId);
        MAIN.post(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
