/*
 * Shared base for the Audience Network ad types: it reports the platform name, returns null from
 * most identity getters, and forwards pause and resume to the current container view. loadBannerAd
 * builds one banner AdView and reuses it on later calls. Each call starts a load whose listener
 * reports the outcome through onLoadFailed or onLoadSucceeded and forwards clicks to the current
 * callback. On resume, a banner subclass re-renders into the activity that holds the current
 * container.
 */
package com.priraro.ssp.platform.fb;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.brarinex.base.AppThread;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.ui.AdcView;

public abstract class FacebookAdBase extends UniformAd {

    /**
     * Banner view shared by all loads; loadBannerAd creates it when null and reuses it otherwise,
     * and destroyBannerView clears it.
     */
    protected AdView bannerView;

    public FacebookAdBase(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }

    /**
     * The SDK is initialised with the passed context's application context; any exception is
     * printed and swallowed, so the caller gets no failure signal.
     */
    public static void initialize(Context context) {
        try {
            AudienceNetworkAds.initialize(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getSpaceId() {
        return null;
    }

    @Override
    public String getPlatformName() {
        return "FAN";
    }

    @Override
    public String getAdUnit() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public void destroyView(Activity activity) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        final AdcView view = getAdView();
        if (view != null) {
            view.pause();
        }
    }

    @Override
    public void onResume() {
        final AdcView view = getAdView();
        if (view != null) {
            view.resume();
        }
        // Only the banner subclass re-renders, and only when both a banner and a container exist;
        // the container's context is cast to Activity, which holds because the banner subclass
        // inflates it from an activity.
        if (bannerView != null && view != null && (this instanceof FacebookBannerAd)
        ) {
            renderAd((Activity) view.getContext(), spaceConfig.getSpaceId(), 11);
        }
    }

    protected void destroyBannerView() {
        // Nulling the field makes repeated calls no-ops and makes the next loadBannerAd build a
        // fresh AdView.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    protected void loadBannerAd() {
        if (bannerView == null) {
            int width = adSlot.getAdWidth();
            int height = adSlot.getAdHeight();
            AdSize adSize = null;
            // A configured size is used only when both sides are positive and the height is not
            // 50; e.g. 320x100 gives AdSize(320, 100), while 320x50 or 0x0 fall back to the
            // standard 50-high banner.
            if (height != 50 && width > 0 && height > 0) {
                adSize = new AdSize(width, height);
            }
            if (adSize == null) {
                adSize = AdSize.BANNER_HEIGHT_50;
            }
            bannerView = new AdView(AppThread.getMainContext(), adSlot.getPlacementId(), adSize);
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError e) {
                // The banner is discarded on error, so the next load starts with a new AdView.
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, e.getErrorCode(), e.getErrorMessage()));
                destroyBannerView();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // A null ad is reported as failure code 1026 and the banner is discarded as on
                // error.
                if (ad == null) {
                    onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1026,
                            "\u5e7f\u544a\u4f4d\u52a0\u8f7d\u5668\u4e0e\u8fd4\u56de\u7684\u4e0d\u5339\u914d"));
                    destroyBannerView();
                    return;
                }

                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, FacebookAdBase.this));
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through each load's config, so every call registers a new
        // listener on the same view.
        AdView.AdViewLoadConfig adViewLoadConfig = bannerView.buildLoadAdConfig()
                .withAdListener(adListener).build();
        bannerView.loadAd(adViewLoadConfig);
    }
}
