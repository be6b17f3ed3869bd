/*
 * Loads and shows one app open ad through the Google Mobile Ads SDK for a single ad slot. load()
 * requests the ad and stores it in appOpenAd before reporting success to the base class.
 * renderAd() has to come after a successful load, because it returns early while no ad is held. At
 * show time it registers revenue reporting and full-screen callbacks. These track fill and forward
 * show, click and close events to a callback created for that show. onDestroy() drops the ad, the
 * listener and the callback, so the null checks inside the callbacks skip forwarding afterwards.
 */
package com.priraro.ssp.platform.rewarded;

import android.app.Activity;
import android.os.SystemClock;

import com.brarinex.base.AppThread;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.taichi.LtvReporter;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.util.OpenAdManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Admob app open ad adapter.
 */
public class AppOpenAdAdapter extends BaseAdAdapter {

    /**
     * Wall-clock time in milliseconds at which the latest ad finished loading, set in onAdLoaded.
     */
    private long loadTimeMillis;
    /**
     * Loaded ad; null until a load succeeds and again after onDestroy(), and renderAd() and both
     * response-info getters check it for null.
     */
    private AppOpenAd appOpenAd;

    public AppOpenAdAdapter(AdSpace configModel, AdSource model) {
        super(configModel, model);
    }

    @Override
    protected void renderAd(Activity activity, String preloadId, int adLayout) {
        if (appOpenAd == null) {
            return;
        }
        // A fresh callback is created for each show and before the SDK callbacks are registered,
        // so show, click and close events reach the current one.
        callback = createCallback();
        // Each paid event reported by the SDK goes to revenue reporting with this adapter as its
        // source.
        appOpenAd.setOnPaidEventListener(paidEvent -> LtvReporter.reportAdRevenue(AppOpenAdAdapter.this, paidEvent));
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Fill is tracked only once the SDK reports the ad on screen, separately from the
                // start-show event tracked after show().
                AdEventTracker.trackFilled(renderConfig, adSlot, AppOpenAdAdapter.this);
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                // A show failure is only tracked: the callback receives no event and appOpenAd
                // stays set.
                AdEventTracker.trackFilledFail(renderConfig, adSlot, AppOpenAdAdapter.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (callback != null) {
                    callback.onAdClosed();
                }
                // After the ad is dismissed, the shared app open manager is told to release the ad
                // response it holds.
                OpenAdManager.getInstance().releaseAdResponse();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        // The start-show event is tracked on the call to show() itself, while fill waits for
        // onAdShowedFullScreenContent.
        appOpenAd.show(activity);
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
    }

    @Override
    public String getRenderStyle() {
        return "APP Open";
    }

    @Override
    public void onDestroy() {
        // Clearing the content callback detaches this adapter from the ad; listener and callback
        // are cleared even when no ad was loaded.
        if (appOpenAd != null) {
            appOpenAd.setFullScreenContentCallback(null);
            appOpenAd = null;
        }
        listener = null;
        callback = null;
    }

    @Override
    public void load() {
        // The start time is recorded before the initialization check, so a failed attempt still
        // carries a start time.
        startTime = SystemClock.elapsedRealtime();
        // Until the SDK is marked initialized, the load fails at once with code 0x0408 and no
        // request is sent.
        if (!sdkInitialized) {
            onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 0x0408, "广告SDK初始化未完成"));
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is asynchronous and uses the main context, not an activity; its outcome
        // arrives later in this callback.
        AppOpenAd.load(AppThread.getMainContext(), adSlot.getPlacementId(), adRequest, 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTimeMillis = (new Date()).getTime();
                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, AppOpenAdAdapter.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The SDK's error code and message pass unchanged into the failure response.
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }

    @Override
    public String getPlacementId() {
        // Returns the SDK response id of the loaded ad, or null before a successful load or after
        // onDestroy().
        if(appOpenAd != null && appOpenAd.getResponseInfo() != null) {
            return appOpenAd.getResponseInfo().getResponseId();
        }
        return null;
    }

    @Override
    String getMediationClassName() {
        // The base class checks this class name to tell which mediated network served the ad; it
        // is null without a loaded ad or response info.
        if (appOpenAd != null && appOpenAd.getResponseInfo() != null) {
            return appOpenAd.getResponseInfo().getMediationAdapterClassName();
        }
        return null;
    }
}
