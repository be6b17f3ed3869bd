/*
 * Singleton holding SDK-wide state: the initialization flag, the open-ad settings and the tracking
 * listener. initSdk records the app identity and sets up the base library. initialize then loads
 * cached config, starts the ad network SDKs and hands off to ConfigManager. showAd and preloadAd
 * look the placement up in the current config and pick a parallel or sequential process from its
 * request mode.
 */
package com.priraro.ssp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagBase;
import com.brarinex.base.MagCoreChecker;
import com.brarinex.base.MagCoreConfig;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.platform.fb.FacebookAdBase;
import com.priraro.ssp.platform.rewarded.BaseAdAdapter;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.process.caching.ParallelCacheProcess;
import com.priraro.ssp.process.caching.SequentialCacheProcess;
import com.priraro.ssp.process.displaying.ParallelDisplayingProcess;
import com.priraro.ssp.process.displaying.SequentialDisplayingProcess;
import com.priraro.ssp.util.AdvertisingIdHelper;
import com.priraro.ssp.util.AppAdUtils;
import com.priraro.ssp.util.OpenAdManager;

import java.util.List;

public class MagnetManager {

    /**
     * The default of 3 matches the lower bound that setOpenAdConfig enforces.
     */
    private int openAdIntervalSeconds = 3;
    private String openAdId;
    private List<Integer> openAdTypes;
    /**
     * Read by Magnet.ensureInitialized. Only initialize writes it: it becomes true on a first call
     * and goes back to false if startInit throws.
     */
    private boolean initialized;
    private OnThunderTrackListener trackListener;

    private MagnetManager() {
    }

    private static class Holder {
        private static final MagnetManager INSTANCE = new MagnetManager();
    }

    public static MagnetManager getInstance() {
        return MagnetManager.Holder.INSTANCE;
    }

    public OnThunderTrackListener getTrackListener() {
        return trackListener;
    }

    public AdDisplayingProcess showAd(String adPlacementId,
                                      boolean cacheOnly,
                                      String address,
                                      AdCallback adCallback) {
        // Looked up in the config loaded at call time, so a placement that only appears in a later
        // fetch counts as unknown now.
        AdSpace adConfig = ConfigManager.getInstance().getAdPlacements().get(adPlacementId);

        AdDisplayingProcess adDisplayingProcess = null;
        if (adConfig != null) {
            // Request mode two selects the parallel process; any other mode selects the sequential
            // one.
            if (adConfig.isRequestModeTwo()) {
                adDisplayingProcess = new ParallelDisplayingProcess(adPlacementId, adConfig, cacheOnly,
                        address, adCallback);
            } else {
                adDisplayingProcess =
                        new SequentialDisplayingProcess(adPlacementId, adConfig, cacheOnly, address, adCallback);
            }
        }

        if (adDisplayingProcess != null) {
            adDisplayingProcess.start();
        } else {
            // With no process, the callback gets onFail on the calling thread and the caller
            // receives null.
            if (adCallback != null) {
                adCallback.onFail();
            }
        }
        return adDisplayingProcess;
    }


    public void initSdk(Application application, String appId, String appName, String channel, int... releaseCode) {
        // These values are stored before the check, so an empty appId is still written into
        // MagCoreConfig before the exception.
        MagCoreConfig.appID = appId;
        MagCoreConfig.appName = appName;
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("APP_ID can not be null");
        }

        MagBase.setVersion(1, "2.1.0");
        MagBase.initWithToken(application, channel, null, null);
        // The environment code is applied only when exactly one value is passed; zero values or
        // several are ignored.
        if (releaseCode != null && releaseCode.length == 1)
            MagBase.initEnvCode(releaseCode[0]);

        AdvertisingIdHelper.restoreGaid();
        LayoutRegistry.init();
        AppAdUtils.getInstance().reset();
        attachApplication(application);
    }


    public void initialize(OnInitializationListener initListener) {
        // Runs on every call, before the repeat check below.
        MagCoreChecker.assertInit();
    
        //Check if it has already been initialised
        if (initialized) {
            // A repeat call returns without calling the listener.
            return;
        }
        // The flag is set before startInit. An exception there clears it again, so a later call
        // retries, and the listener is told of the failure.
        initialized = true;
        MagBase.setVersion(1, "2.1.0");
        try {
            Context context = AppThread.getMainContext();
            // On success, the listener is called later from ConfigManager.init, not here.
            startInit(context, initListener);
        } catch (Exception ex) {
            initialized = false;
            if (initListener != null) initListener.onInitialized(false);
        }

    }

    private void attachApplication(Application application) {

    }

    /**
     * Cached config is loaded before the network SDKs start and before ConfigManager.init, which
     * preloads ads using that config.
     */
    private void startInit(Context context, OnInitializationListener initListener) {
        ConfigManager.getInstance().loadCachedConfig();
        FacebookAdBase.initialize(context);
        BaseAdAdapter.initializeSdk(context);
        ConfigManager.getInstance().init(initListener);
    }


    public void setTrackListener(OnThunderTrackListener listener) {
        this.trackListener = listener;
    }

    public void destroyAd(UniformAd ad) {
        if (ad != null) {

            ad.onDestroy();
        }
    }


    public void destroyProcess(AdDisplayingProcess process) {
        if (process != null) {
            process.reset();
        }
    }


    public void setOpenAdConfig(String adId, int interval, List<Integer> adTypes) {
        this.openAdId = adId;

        // Example: an interval of 1 becomes 3, while 10 stays 10.
        this.openAdIntervalSeconds = Math.max(interval, 3);
        this.openAdTypes = adTypes;
        // OpenAdManager is reset only when a non-empty type list is given; a null or empty list
        // leaves its state as it is.
        if (adTypes != null && !adTypes.isEmpty()) OpenAdManager.getInstance().reset();

    }

    public void preloadAdWithType(String adPlacementId, String address) {
        // This public path always passes product ID 0.
        preloadAd(adPlacementId, 0, address);
    }

    private void preloadAd(String adPlacementId, int productId, String adUnitIdRequester) {
        AdSpace adConfig = ConfigManager.getInstance().getAdPlacements().get(adPlacementId);
        if (adConfig != null) {
            if (adConfig.isRequestModeTwo()) {
                new ParallelCacheProcess(adConfig, productId, adUnitIdRequester).loadAds();
            } else {
                new SequentialCacheProcess(adConfig, productId, adUnitIdRequester).loadAds();
            }
        }
    }

    /**
     * Example: with types [1, 2], type 3 is disabled.
     */
    public boolean isAdTypeEnabled(int adType) {
        // If the list is empty or includes the ad type, it means enabled
        return openAdTypes == null || openAdTypes.isEmpty() || openAdTypes.contains(adType);
    }

    public int getOpenAdIntervalSeconds() {
        return openAdIntervalSeconds;
    }

    public String getOpenAdId() {
        return openAdId;
    }

    public boolean hasOpenAdTypes() {
        return openAdTypes != null && !openAdTypes.isEmpty();
    }

    public boolean isInitialized() {
        return initialized;
    }
}
