/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only sets a flag, where Audience Network's initialize sets the SDK up.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** The stand-in's fill rule: a placement id containing "nofill" is refused, any other fills. */
    static void load(final Ad ad, final AdListener listener, final Runnable onFill) {
        MAIN.post(() -> {
            if (ad.getPlacementId() == null || ad.getPlacementId().contains("nofill")) {
                if (listener != null) listener.onError(ad, AdError.NO_FILL);
            } else {
                if (onFill != null) onFill.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }
}
