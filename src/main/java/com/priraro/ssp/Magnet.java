/*
 * Static facade that apps call to set up, configure and trigger ads. init and then initializeAd
 * must run first; every other entry point calls ensureInitialized and throws until initializeAd
 * has set the flag. Trigger methods reduce the optional address varargs to its first element or
 * null. Banner and native requests go through MagnetManager.showAd and return the running process,
 * while interstitial, open and rewarded requests go to their own manager singletons.
 */
package com.priraro.ssp;

import android.app.Application;

import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.util.AppAdUtils;
import com.priraro.ssp.util.InterstitialAdManager;
import com.priraro.ssp.util.OpenAdManager;
import com.priraro.ssp.util.RewardAdManager;

import java.util.List;

public class Magnet {

    /**
     * Checks only MagnetManager's flag. initialize sets that flag before config work runs, so this
     * check can pass while config is still loading.
     */
    private static void ensureInitialized() {
        if (!MagnetManager.getInstance().isInitialized()) {
            throw new RuntimeException("You must init SDK first!");
        }
    }

    /**
     * MagnetManager raises the interval to at least 3 seconds, and AppAdUtils receives the ignored
     * activity classes.
     */
    public static void configOpenAd(String adId, int interval, List<Integer> adTypes, Class<?>... ignoredActivities) {
        ensureInitialized();
        MagnetManager.getInstance().setOpenAdConfig(adId, interval, adTypes);
        AppAdUtils.getInstance().ignoreActivities(ignoredActivities);
    }

    /**
     * Destroys the displaying process.
     */
    public static void destroyAdDisplayingProcess(AdDisplayingProcess adDisplayingProcess) {
        ensureInitialized();
        MagnetManager.getInstance().destroyProcess(adDisplayingProcess);
    }

    /**
     * Destroys the given ad.
     */
    public static void destroyUniformNativeAd(UniformAd uniformNativeAd) {
        ensureInitialized();
        MagnetManager.getInstance().destroyAd(uniformNativeAd);
    }

    /**
     * @param application:    Application
     * @param appId:          app ID, must not be empty
     */
    public static void init(Application application, String appId, String appName,
                            String channel, int... releaseCode) {
        // Not guarded, since it must run before the flag can become true. A null or empty appId
        // throws IllegalArgumentException.
        MagnetManager.getInstance().initSdk(application, appId, appName, channel, releaseCode);
    }

    /**
     * Initialize Ad SDK
     */
    public static void initializeAd(OnInitializationListener initializationListener) {
        // Also not guarded, because this call is what sets the initialized flag.
        MagnetManager.getInstance().initialize(initializationListener);
    }

    public static void jumpToOtherProcess() {
        ensureInitialized();
        // Only sets the suppression mark in AppAdUtils; what that mark affects is handled there.
        AppAdUtils.getInstance().markSuppressed();
    }

    public static void setOnThunderTrackListener(OnThunderTrackListener onThunderTrackListener) {
        ensureInitialized();
        MagnetManager.getInstance().setTrackListener(onThunderTrackListener);
    }

    /**
     * Only the first address is used and extra ones are ignored. Placement IDs absent from the
     * current config are skipped without any callback.
     */
    public static void startAdCachingProcess(String adPlacementId, String... address) {
        ensureInitialized();
        String firstAddress = null;
        if (address != null && address.length > 0) {
            firstAddress = address[0];
        }
        MagnetManager.getInstance().preloadAdWithType(adPlacementId, firstAddress);
    }

    /**
     * When the placement is not in the current config, adCallback.onFail is called and null is
     * returned.
     */
    public static AdDisplayingProcess triggerBannerAd(String adPlacementId,
                                                      boolean cacheOnly,
                                                      AdCallback adCallback,
                                                      String... address) {
        ensureInitialized();
        String firstAddress;
        if (address == null || address.length <= 0) {
            firstAddress = null;
        } else {
            firstAddress = address[0];
        }

        return MagnetManager.getInstance().showAd(adPlacementId, cacheOnly, firstAddress, adCallback);
    }

    /**
     * Unlike banner and native, this returns nothing, and the outcome arrives through
     * interstitialAdCallback.
     */
    public static void triggerInterstitialAd(String adPlacementId, boolean cacheOnly, InterstitialAdCallback interstitialAdCallback, String... address) {
        ensureInitialized();
        String firstAddress = null;
        if (address != null && address.length > 0) {
            firstAddress = address[0];
        }
        InterstitialAdManager.getInstance().load(adPlacementId, cacheOnly, firstAddress, interstitialAdCallback);
    }


    /**
     * Same path as triggerBannerAd; the kind of process is chosen by the placement config, not by
     * this method.
     */
    public static AdDisplayingProcess triggerNativeAd(String adPlacementId,
                                                      boolean cacheOnly,
                                                      AdCallback adCallback,
                                                      String... address) {
        ensureInitialized();
        String firstAddress;
        if (address == null || address.length <= 0) {
            firstAddress = null;
        } else {
            firstAddress = address[0];
        }

        return MagnetManager.getInstance().showAd(adPlacementId, cacheOnly, firstAddress, adCallback);
    }


    /**
     * The first parameter is passed to OpenAdManager as the ID to load, and requestTimeoutMillis
     * is passed through unchanged.
     */
    public static void triggerOpenAd(String appId,
                                     boolean cacheOnly,
                                     long requestTimeoutMillis,
                                     OpenAdCallback adCallback,
                                     String... address) {
        ensureInitialized();
        String firstAddress = null;
        if (address != null && address.length > 0) {
            firstAddress = address[0];
        }
        OpenAdManager.getInstance().load(appId, cacheOnly, requestTimeoutMillis, firstAddress, adCallback);
    }

    public static void triggerRewardedAd(String adPlacementId, boolean cacheOnly, RewardEarnedCallback rewardEarnedCallback, String... address) {
        ensureInitialized();
        String firstAddress = null;
        if (address != null && address.length > 0) {
            firstAddress = address[0];
        }
        RewardAdManager.getInstance().load(adPlacementId, cacheOnly, firstAddress, rewardEarnedCallback);
    }


}
