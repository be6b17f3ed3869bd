/*
 * Loads an Audience Network native ad and binds its assets into a layout chosen by layout id. load
 * replaces any earlier NativeAd, caches all media and reports the outcome via onLoadSucceeded or
 * onLoadFailed, rejecting a loaded event whose ad is not the current instance. renderAdWithParams
 * inflates a container and the given NativeAdLayout, fills the title, call-to-action and
 * ad-options view, registers the clickable views with the SDK and binds the container. The getters
 * expose headline and body text once an ad exists, and onDestroy releases the ad, the container
 * and its media view.
 */
package com.priraro.ssp.platform.fb;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.brarinex.base.AppThread;
import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.AdLabelSpan;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd extends FacebookAdBase {

    /**
     * Replaced by each load and cleared by onDestroy, so every read checks for null.
     */
    private NativeAd nativeAd;

    public FacebookNativeAd(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }

    @Override
    public String getAdUnit() {
        // Returns null until load has created an instance or after onDestroy.
        return nativeAd == null ? null : nativeAd.getAdHeadline();
    }

    @Override
    public String getAdType() {
        return nativeAd == null ? null : nativeAd.getAdBodyText();
    }

    @Override
    protected void renderAdWithParams(@NonNull final Activity activity, @NonNull String spaceId, @LayoutRes int lid,
                                      @Nullable ViewGroup.LayoutParams layoutParams) {
        // The base class runs first; adView is then overwritten with a fresh container, so each
        // render builds a new view tree.
        super.renderAdWithParams(activity, spaceId, lid, layoutParams);
        LayoutInflater inflater = LayoutInflater.from(activity);
        adView = (AdcView) inflater.inflate(R.layout.adc_ad_content_container, null);
        adView.setAdSource("FB");
        adView.setSpaceId(spaceId);
        if (nativeAd != null) {
            // Any earlier registration is dropped before the new layout is registered below, so
            // the ad is not tied to an old layout and a new one at once.
            nativeAd.unregisterView();
        }

        // The layout id must have a NativeAdLayout root, or this cast throws ClassCastException.
        NativeAdLayout rootView = (NativeAdLayout) inflater.inflate(lid, null);
        adView.removeAllViews();

        // Caller-supplied layout params size the ad layout inside the container; without them the
        // container's defaults apply.
        if (layoutParams != null) {
            adView.addView(rootView, layoutParams);
        } else {
            adView.addView(rootView);
        }

        MediaView nativeMediaView = rootView.findViewById(R.id.adc_media_view);

        TextView adTitleView = rootView.findViewById(R.id.adc_tv_title);
        if (nativeAd != null) {
            // The title prefers body text and falls back to the advertiser name when the body is
            // null or empty; e.g. an empty body with an advertiser name shows that name, passed
            // through AdLabelSpan.withAdLabel.
            String title = nativeAd.getAdBodyText();
            if (TextUtils.isEmpty(title)) {
                title = nativeAd.getAdvertiserName();
            }
            SpannableString spannableStringBuilder = AdLabelSpan.withAdLabel(title);
            adTitleView.setText(spannableStringBuilder);
        }

        TextView adBtnCta = rootView.findViewById(R.id.adc_btn_cta);
        if (nativeAd != null) {
            adBtnCta.setText(nativeAd.getAdCallToAction());
        }

        LinearLayout adChoicesContainer = rootView.findViewById(R.id.adc_choices_container);
        // The ad-options view is built even when nativeAd is null, and it is placed first in the
        // choices container after that container is cleared.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, rootView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Only the CTA, media view and title are listed as click targets; other parts of the
        // layout are not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adBtnCta);
        clickableViews.add(nativeMediaView);
        clickableViews.add(adTitleView);

        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(rootView, nativeMediaView, clickableViews);

        }

        adView.bindCta(adBtnCta, false);
        adView.setTvNativeTitle(adTitleView);

        // The callback is created after registration but before bindAd, so clicks forwarded by the
        // load listener reach this render's callback.
        this.callback = this.createCallback();

        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        // Start-show and fill are both tracked at render time, not on the SDK's impression, which
        // is ignored below.
        AdEventTracker.trackFilled(renderConfig, adSlot, this);

        adView.bindAd(this);
    }

    @Override
    public String getRenderStyle() {
        return "Native";
    }

    @Override
    public void onDestroy() {

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }

        // The container from the last render is released and its media view destroyed; unlike the
        // banner type, the container is not detached from its parent here.
        if (adView != null) {
            adView.release();
            MediaView mediaView = (MediaView) adView.findViewById(R.id.adc_media_view);
            if (mediaView != null) {
                mediaView.destroy();
            }
            adView = null;
        }

        listener = null;
        callback = null;
    }

    @Override
    public boolean needsPreload() {
        // Before load, or after onDestroy, this returns false; otherwise preload is needed only
        // for a video creative.
        return nativeAd != null && nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO;
    }


    @CallSuper
    @Override
    public void load() {
        startTime = SystemClock.elapsedRealtime();
        // Each load replaces nativeAd, destroying an earlier one. The listener below compares
        // against this field to reject stale callbacks.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(AppThread.getMainContext(), adSlot.getPlacementId());
        try {


            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, adError.getErrorCode(), adError.getErrorMessage()));
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded ad that is not the current instance, or that arrives after
                    // onDestroy cleared it, is reported as failure code 1026, so a result from a
                    // replaced request is never reported as success.
                    if (nativeAd == null || nativeAd != ad) {
                        onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1026,
                                "\u5e7f\u544a\u4f4d\u52a0\u8f7d\u5668\u4e0e\u8fd4\u56de\u7684\u4e0d\u5339\u914d"));
                    } else {
                        onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, FacebookNativeAd.this));
                    }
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
            NativeAdBase.NativeAdLoadConfigBuilder configBuilders = nativeAd.buildLoadAdConfig();

            NativeAd.NativeLoadAdConfig nativeAdLoadConfig = configBuilders.withAdListener(nativeAdListener)
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL) //video+image
                    .withPreloadedIconView(-1, -1)
                    .build();
            nativeAd.loadAd(nativeAdLoadConfig);

            AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
