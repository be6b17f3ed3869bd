/*
 * Loads and shows one interstitial ad through the Google Mobile Ads SDK for a single ad slot.
 * load() stores the ad in interstitialAd when the SDK reports success and clears it on failure.
 * renderAd() needs that ad and returns early without one. At show time it registers revenue
 * reporting and full-screen callbacks. These track fill and forward show, click and close events
 * to a callback created for that show. A failed show drops the ad, so another successful load is
 * needed before the next show.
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Admob interstitial ad adapter.
 */
public class InterstitialAdAdapter extends BaseAdAdapter {

    /**
     * Loaded ad; it is null before a successful load, after a failed load or show, and after
     * onDestroy().
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdAdapter(AdSpace configModel, AdSource model) {
        super(configModel, model);
    }
    
    @Override
    protected void renderAd(Activity activity, String preloadId, int adLayout) {
        if (interstitialAd == null) {
            return;
        }
        // A fresh callback is created for each show, before the SDK callbacks are registered, so
        // events reach the current one.
        callback = createCallback();
        // Each paid event reported by the SDK goes to revenue reporting with this adapter as its
        // source.
        interstitialAd.setOnPaidEventListener(paidEvent -> LtvReporter.reportAdRevenue(InterstitialAdAdapter.this, paidEvent));
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Fill is tracked only once the SDK reports the ad on screen, separately from the
                // start-show event tracked after show().
                AdEventTracker.trackFilled(renderConfig, adSlot, InterstitialAdAdapter.this);
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdEventTracker.trackFilledFail(renderConfig, adSlot, InterstitialAdAdapter.this);
                // Dropping the ad makes the next renderAd() return early until a new load
                // succeeds; the callback gets no event for the failure.
                interstitialAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (callback != null) {
                    // Dismissal keeps interstitialAd set; only a failed show, a failed load or
                    // onDestroy() clears it.
                    callback.onAdClosed();
                }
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
        interstitialAd.show(activity);
        // The start-show event is tracked on the call to show() itself, while fill waits for
        // onAdShowedFullScreenContent.
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
    }

    @Override
    public String getRenderStyle() {
        return "Interstitial";
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            // Clearing the content callback detaches this adapter from the ad; listener and
            // callback are cleared even when no ad was loaded.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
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
        // The request is asynchronous and uses the main context; its outcome arrives later in this
        // callback, and the client-request event is tracked when the request starts.
        InterstitialAd.load(AppThread.getMainContext(), adSlot.getPlacementId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, InterstitialAdAdapter.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load also drops any ad kept from an earlier successful load, so
                // renderAd() then shows nothing.
                interstitialAd = null;
                // The SDK's error code and message pass unchanged into the failure response.
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, loadAdError.getCode(), loadAdError.getMessage()));
            }
        });
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }

    @Override
    public String getPlacementId() {
        // Returns the SDK response id of the loaded ad, or null when no ad or response info is
        // held.
        if(interstitialAd != null && interstitialAd.getResponseInfo() != null) {
            return interstitialAd.getResponseInfo().getResponseId();
        }
        return null;
    }

    @Override
    String getMediationClassName() {
        // The base class checks this class name to tell which mediated network served the ad; it
        // is null without a loaded ad.
        if (interstitialAd != null && interstitialAd.getResponseInfo() != null) {
            return interstitialAd.getResponseInfo().getMediationAdapterClassName();
        }
        return null;
    }
}
