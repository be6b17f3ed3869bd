/*
 * Holds the current ad mediation configuration as a process-wide singleton and keeps it in step
 * with stored preferences and the network. loadCachedConfig restores the last stored config string
 * at startup. init then fetches the advertising ID if needed, logs SDK start, runs first-launch
 * bookkeeping, preloads ads and requests fresh config. On success that request stores the config,
 * parses it and repeats the bookkeeping and preload. Readers such as getAdPlacements see whichever
 * AdConfig was assigned last, because the field is replaced each time, never modified in place.
 */
package com.priraro.ssp;

import android.text.TextUtils;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.request.BPDataCallback;
import com.brarinex.base.util.PreferencesHelper;
import com.priraro.ssp.bean.AdConfig;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.bean.AppInfo;
import com.priraro.ssp.net.MediationRequests;
import com.priraro.ssp.taichi.LtvConfig;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.util.AdPreloader;
import com.priraro.ssp.util.AdvertisingIdHelper;
import com.priraro.ssp.util.DeviceUtils;

import java.util.Map;

public class ConfigManager {
    /**
     * Placeholder AdConfig until loadCachedConfig or applyConfig assigns a new one.
     */
    private AdConfig config = new AdConfig();

    private static class Holder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return Holder.INSTANCE;
    }

    private void loadConfigFromNetwork() {
        AdEventTracker.trackSdkStart();
        checkFirstInit();
        // Preloading is posted to the main thread because init may call this from a worker thread.
        // It uses whatever config is loaded at this moment, and applyConfig preloads again once a
        // fetch succeeds.
        AppThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AdPreloader.preloadAds();
            }
        });

        // Only the success path changes state. Data and network errors are ignored, so the
        // previously loaded config stays in use.
        MediationRequests.requestMediationConfigs(new BPDataCallback() {
            @Override
            public void onDataSuccess(String configInfo) {
                applyConfig(configInfo);
            }

            @Override
            public void onDataError(int code, String message) {

            }

            @Override
            public void onNetError(Throwable e) {

            }

        });

    }

    private void applyConfig(String configInfo) {
        // An empty response deletes the stored copy and resets to an empty AdConfig, so a later
        // loadCachedConfig also finds nothing.
        if (TextUtils.isEmpty(configInfo)) {

            PreferencesHelper.remove("mediation_config_info");
            config = new AdConfig();
        } else {
            PreferencesHelper.putString("mediation_config_info", configInfo);
            config = AdConfig.parse(configInfo);
            // Runs again after parsing so the app-list check sees the fresh app info.
            // is_first_init is already false by now, so only the weekly rule applies.
            checkFirstInit();
            AdPreloader.preloadAds();
        }
    }

    private void uploadAppList() {
        // The timestamp is saved before the upload thread starts, so an upload that fails still
        // counts for the current week.
        PreferencesHelper.putLong("up_app_list_time", System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdEventTracker.trackInterest();
            }
        }).start();
    }

    private void checkFirstInit() {
        boolean isFirst = PreferencesHelper.getBoolean("is_first_init", true);
        // The first-open event fires once per install, because every call ends by writing the flag
        // as false.
        if (isFirst) {

            AdEventTracker.trackFirstOpen();
        }
        AppInfo appInfo = config.getAppInfo();

        // The app list is uploaded only when the config has app info with hbSwitch equal to 1.
        // Example: on a later launch, a stored upload time from a previous week triggers an
        // upload, while one from the same week does not.
        if (appInfo != null && appInfo.getHbSwitch() == 1) {
            if (!isFirst) {
                // Upload again only when the last upload was not in the current week
                long uploadTime = PreferencesHelper.getLong("up_app_list_time", 0L);
                if (uploadTime == 0 || !DeviceUtils.isSameWeek(uploadTime)) {
                    uploadAppList();
                }
            } else {
                // Uploading whenever the user is first opened
                uploadAppList();
            }
        }

        PreferencesHelper.putBoolean("is_first_init", false);
    }

    public Map<String, AdSpace> getAdPlacements() {
        return config.getSpaces();
    }

    /**
     * With no advertising ID known yet, the ID is fetched on a new thread before the config
     * request, and the listener is called from that thread. In both branches, success is reported
     * once the request is started, not when the config arrives.
     */
    void init(final OnInitializationListener initListener) {
        if (TextUtils.isEmpty(MagCoreConfig.gaid)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdHelper.fetchGaid(AppThread.getMainContext());
                    loadConfigFromNetwork();
                    if (initListener != null) initListener.onInitialized(true);
                }
            }).start();
        } else {
            loadConfigFromNetwork();
            if (initListener != null) initListener.onInitialized(true);
        }
    }

    public String getH5RenderAdUrl() {
        return config.getH5RenderAdUrl();
    }

    public LtvConfig getTaichiConfig() {
        return config.getTaichiThresholdCpa();
    }

    /**
     * With nothing stored, AdConfig.parse is called with an empty string. The result replaces
     * config even if fetched config was applied earlier.
     */
    void loadCachedConfig() {
        config = AdConfig.parse(PreferencesHelper.getString("mediation_config_info", ""));
    }


}
