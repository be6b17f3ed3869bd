package com.priraro.ssp.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.util.PreferencesHelper;

/**
 * GAID (Google Advertising ID) utility — restores from cache or fetches fresh.
 */
public class AdvertisingIdHelper {

    /**
     * Fills the GAID from preferences only when a main context exists and no GAID is set yet, so a
     * fetched value is never overwritten.
     */
    public static void restoreGaid() {
        if (AppThread.getMainContext() != null &&
                TextUtils.isEmpty(MagCoreConfig.gaid)) {
            MagCoreConfig.gaid = PreferencesHelper.getString("gaid", "");
        }
    }

    /**
     * Fetches the GAID and caches it, unless ad tracking is limited.
     * Silently does nothing if Google Play Services is unavailable.
     */
    public static void fetchGaid(Context context) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and throws on the main thread, so this
        // must run on a worker thread.
        if (context == null) return;
        // 0 means Google Play services is available
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) != 0) return;
        try {

            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // With limited ad tracking, or an empty id, the cached GAID is left unchanged.
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                String id = info.getId();
                if (!TextUtils.isEmpty(id)) {
                    MagCoreConfig.gaid = info.getId();
                    PreferencesHelper.putString("gaid", info.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
