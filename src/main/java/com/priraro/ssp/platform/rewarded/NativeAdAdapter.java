/*
 * Loads one native ad through an AdLoader and renders it into a fresh container inflated on each
 * render. load() builds the loader with a handler that stores the ad and reports success, and with
 * a listener that reports failure and forwards clicks. renderAdWithParams() inflates the given
 * layout as a NativeAdView and binds its headline, media and call-to-action views by fixed ids. It
 * then fills those views from the ad and places the result in adView. onDestroy() destroys the ad
 * and the first NativeAdView in the container, then detaches the container.
 */
package com.priraro.ssp.platform.rewarded;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarinex.base.AppThread;
import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.taichi.LtvReporter;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.AdLabelSpan;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Admob native ad adapter.
 */
public class NativeAdAdapter extends BaseAdAdapter {

    /**
     * Latest loaded ad; each successful load replaces it, and onDestroy() destroys and clears it.
     */
    private NativeAd nativeAd;
    /**
     * Loader built on each load(); kept only as a reference and nulled first in onDestroy().
     */
    private AdLoader nativeAdLoader;

    public NativeAdAdapter(AdSpace configModel, AdSource model) {
        super(configModel, model);
    }

    @Override
    public String getAdType() {
        return nativeAd != null ? nativeAd.getAdvertiser() : null;
    }

    private void onNativeAdLoaded(NativeAd nativeAd) {
        // The ad is stored before success is reported, so code that reacts to the success can
        // already render it; the paid-event listener is attached afterwards.
        this.nativeAd = nativeAd;
        onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, this));
        this.nativeAd.setOnPaidEventListener(paidEvent -> LtvReporter.reportAdRevenue(NativeAdAdapter.this, paidEvent));
    }

    @Override
    protected void renderAdWithParams(Activity activity, String preloadId, int adLayout, ViewGroup.LayoutParams containerLayout) {
        // The base render runs before this adapter builds its own views.
        super.renderAdWithParams(activity, preloadId, adLayout, containerLayout);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A new container replaces adView on every render; an earlier container is not reused.
        adView = (AdcView) inflater.inflate(R.layout.adc_ad_content_container, null);
        adView.setAdSource("GO");
        adView.setSpaceId(preloadId);

        // The layout's root must be a NativeAdView holding views with ids adc_tv_title,
        // adc_media_view and adc_btn_cta, the title and call-to-action being TextViews, or the
        // casts and setText calls below throw.
        NativeAdView nativeAdView = (NativeAdView) inflater.inflate(adLayout, null);
        TextView tvTitle = nativeAdView.findViewById(R.id.adc_tv_title);
        MediaView mediaView = nativeAdView.findViewById(R.id.adc_media_view);
        TextView cta = nativeAdView.findViewById(R.id.adc_btn_cta);
        nativeAdView.setHeadlineView(tvTitle);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setCallToActionView(cta);

        // Without a loaded ad, the views are still registered and added, but they stay empty and
        // are not bound to an ad.
        if (nativeAd != null) {
            // The headline is wrapped with the ad label span before it is shown.
            tvTitle.setText(AdLabelSpan.withAdLabel(nativeAd.getHeadline()));
            cta.setText(nativeAd.getCallToAction());
            // Media content is set only when the ad has some; otherwise the media view stays
            // empty.
            if (nativeAd.getMediaContent() != null) {
                mediaView.setMediaContent(nativeAd.getMediaContent());
            }
            nativeAdView.setNativeAd(nativeAd);
        }

        // Cleared first, so the container holds only this NativeAdView.
        adView.removeAllViews();
        // Layout params from the caller, when given, control how the ad view sits inside the
        // container.
        if(containerLayout != null) {
            adView.addView(nativeAdView, containerLayout);
        } else {
            adView.addView(nativeAdView);
        }
        adView.bindCta(cta, false);
        adView.setTvNativeTitle(tvTitle);
        // In right-to-left layouts, views two levels below the ad view's FrameLayout children are
        // aligned to the end.
        applyLayoutRules(activity, nativeAdView);
        callback = createCallback();

        // Start-show and fill are tracked together on every render, since the ad is already loaded
        // at this point.
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        AdEventTracker.trackFilled(renderConfig, adSlot, this);
        adView.bindAd(this);
    }

    @Override
    public String getAdUnit() {
        // The ad's headline serves as the ad unit; it is null before a successful load.
        return nativeAd != null ? nativeAd.getHeadline() : null;
    }

    @Override
    public String getRenderStyle() {
        return "Native";
    }

    @Override
    public String getPlacementId() {
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            return nativeAd.getResponseInfo().getResponseId();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        nativeAdLoader = null;
        try {
            if (nativeAd != null) {
                // The SDK ad is destroyed before the view that was bound to it.
                nativeAd.destroy();
            }
            if (adView != null) {
                adView.release();
                // Only the first native ad view in the container is released
                for (int i = 0, childCount = adView.getChildCount(); i < childCount; i++) {
                    View child = adView.getChildAt(i);
                    if (child instanceof NativeAdView) {
                        NativeAdView nativeAdView = (NativeAdView) adView
                                .getChildAt(i);
                        nativeAdView.destroy();
                        nativeAdView.removeAllViews();
                        break;
                    }
                }
                // The container's children are removed only when it had a parent; a detached
                // container keeps them until the reference is dropped below.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeView(adView);
                    adView.removeAllViews();
                }
            }
        } catch (Exception e) {
            // Any exception during teardown is printed, and the fields below are still cleared.
            e.printStackTrace();
        }
        this.adView = null;
        this.nativeAd = null;
        this.listener = null;
        this.callback = null;
    }

    @Override
    public boolean needsPreload() {
        // True only for a loaded ad whose media content has video; image-only ads and an unloaded
        // adapter give false.
        if (nativeAd != null) {
            MediaContent mediaContent = nativeAd
                    .getMediaContent();
            if (mediaContent != null) {
                return mediaContent.hasVideoContent();
            }
        }
        return false;
    }

    @Override
    public void load() {
        // The start time is recorded before the initialization check, so a failed attempt still
        // carries a start time.
        startTime = SystemClock.elapsedRealtime();
        // Until the SDK is marked initialized, the load fails at once with code 0x0408 and no
        // loader is built.
        if(!sdkInitialized) {
            onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 0x0408, "广告SDK初始化未完成"));
            return;
        }
        // The loader is tied to the main context and the slot's placement id; on success, the
        // native-ad handler passes the ad to onNativeAdLoaded().
        nativeAdLoader = new AdLoader.Builder(AppThread.getMainContext(), adSlot.getPlacementId())
                        .forNativeAd(nativeAd -> onNativeAdLoaded(nativeAd))
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // A failure is reported with the SDK's code and message and leaves
                                // any nativeAd from an earlier load in place.
                                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, loadAdError.getCode(), loadAdError.getMessage()));
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (callback != null) {
                                    // Clicks reach the callback only after a render has created
                                    // it.
                                    callback.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }
                        }).build();
        // One request is sent per load(); its result comes back through the handlers above, after
        // the client-request event is tracked.
        nativeAdLoader.loadAd(new AdRequest.Builder().build());
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }

    @Override
    String getMediationClassName() {
        // The base class checks this class name to tell which mediated network served the ad; it
        // is null without a loaded ad.
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            return nativeAd.getResponseInfo().getMediationAdapterClassName();
        }
        return null;
    }
}
