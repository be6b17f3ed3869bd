/*
 * Loads and shows a full-screen Audience Network interstitial. load destroys any earlier SDK
 * instance, creates a new one, attaches a listener and tracks the client request. The listener
 * reports the load outcome to the base class and forwards clicks, impressions and dismissal to the
 * callback. renderAd shows the ad only when an instance exists, creating the callback first so
 * events from the shown ad reach it.
 */
package com.priraro.ssp.platform.fb;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brarinex.base.AppThread;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.util.AppAdUtils;

public class FacebookInterstitialAd extends FacebookAdBase {
    /**
     * Package-private current SDK instance; replaced by each load and set to null by onDestroy.
     */
    InterstitialAd interstitialAd;

    public FacebookInterstitialAd(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }

    @Override
    protected void renderAd(@NonNull final Activity activity, @NonNull String spaceId, @LayoutRes int lid) {
        // Rendering before any load, or after onDestroy, shows and tracks nothing.
        if (interstitialAd != null) {
            // The callback exists before show() so impression, click and dismiss events that
            // follow can reach it.
            this.callback = createCallback();
            interstitialAd.show();
            AppAdUtils.getInstance().markSuppressed();
            AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        }
    }

    @Override
    public String getRenderStyle() {
        return "Interstitial";
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
        listener = null;
        callback = null;
    }

    @Override
    public void load() {
        startTime = SystemClock.elapsedRealtime();

        // Each load creates a new SDK instance bound to the main context and the slot's placement
        // id; an earlier one is destroyed first.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(AppThread.getMainContext(), adSlot.getPlacementId());

        InterstitialAdListener nativeAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error goes straight to onLoadFailed; the instance is kept until the next
                // load or onDestroy.
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, FacebookInterstitialAd.this));
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Fill is tracked on the SDK's impression rather than at render, so a show that
                // never logs an impression is not counted as filled.
                AdEventTracker.trackFilled(renderConfig, adSlot, FacebookInterstitialAd.this);
                if (callback != null) {
                    callback.onAdShow();
                }
            }
        };

        InterstitialAd.InterstitialAdLoadConfig interstitialAdLoadConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener).build();
        interstitialAd.loadAd(interstitialAdLoadConfig);

        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }
}
