/*
 * renderAdWithParams builds a container, inflates the caller's layout into it and fills the
 * optional title and CTA. It then hands the media area to BPMediaView, which gets the shared
 * webView for material types 4 and 5, and wires click, video and voice handling into the
 * container. Finally it tracks the start of display and the fill. onDestroy reverses this: it
 * releases the image, the video player, the web view and the container, then clears the listener,
 * callback and pending handler work.
 */
package com.priraro.ssp.platform.adformat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.ssp.R;
import com.priraro.ssp.Releasable;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.BPMediaView;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Native format with a single adView, replaced on each renderAdWithParams call. AppOpenAd extends
 * it.
 */
public class NativeAd extends BoomplayBaseAd {
    public NativeAd(AdSpace adSlot, AdSource adSource) {
        super(adSlot, adSource);
    }

    @Override
    public boolean needsPreload() {
        // Only material type 2 requests preloading.
        return this.materialType == 2;
    }

    @Override
    public String getRenderStyle() {
        return "Native";
    }



    @Override
    protected void renderAdWithParams(Activity activity, String placementID, int layoutId, ViewGroup.LayoutParams lytParam) {
        super.renderAdWithParams(activity, placementID, layoutId, lytParam);
        // With a null root, the container's own root layout params from XML are not applied here.
        adView = (AdcView) LayoutInflater.from(activity).inflate(R.layout.adc_ad_content_container, null);
        // Inflated against adView only for its layout params and added manually. lytParam, when
        // given, overrides those params.
        View contentView = LayoutInflater.from(activity).inflate(layoutId, adView, false);
        adView.setAdSource("BP");
        adView.setSpaceId(placementID);
        if (lytParam != null) {
            adView.addView(contentView, lytParam);
        } else {
            adView.addView(contentView);
        }

        String adTitle = material.getAdTitle();
        String cta = material.getCtaButtonText();
        // Title and CTA views are optional in the chosen layout, so a missing one is skipped
        // instead of set.
        TextView adNativeTitle = contentView.findViewById(R.id.adc_tv_title);
        if (adNativeTitle != null) {
            adNativeTitle.setText(adTitle);
        }
        TextView btnCta = contentView.findViewById(R.id.adc_btn_cta);
        if (btnCta != null) {
            btnCta.setText(cta);
            // The CTA text decides visibility: null or "" hides the button, and e.g. "Install"
            // shows it.
            boolean hideCta = TextUtils.isEmpty(material.getCtaButtonText());
            btnCta.setVisibility(hideCta ? View.GONE :View.VISIBLE);
        }

        // For web materials the shared webView is detached from its previous parent before
        // BPMediaView shows it. removeAllViews also drops that parent's other children.
        if (materialType == 4 || materialType == 5) {
            ViewParent vwParent = webView.getParent();
            if (vwParent instanceof ViewGroup) {
                ((ViewGroup) vwParent).removeAllViews();
            }
            // bindAttachListener runs only for the two web material types, after the webView has
            // been detached.
            bindAttachListener();
        }

        // Every layout passed as layoutId must contain adc_media_view. Otherwise findViewById
        // returns null and the next line throws.
        BPMediaView mediaView = contentView.findViewById(R.id.adc_media_view);
        mediaView.showLayout(webView, materialType);
        mediaView.setAdImage(image);
        // The Releasable reads the adView field each time it runs, so it acts on whatever
        // container the field holds at that moment, not necessarily the one built in this call.
        mediaView.bindAdData(activity, placementID, this, new Releasable() {
            @Override
            public void execute() {
                adView.updateVoiceIcon();
            }
        });

        adView.setBpAdData(material);
        // adNativeTitle and btnCta may be null when the layout lacks them, and they are passed on
        // unchanged.
        adView.setTvNativeTitle(adNativeTitle);
        adView.bindCta(btnCta, true);
        adView.bindVideo(mediaView.getVideoPlayer(), mediaView.getVideoVoice());
        adView.setFlWebContainer(mediaView.getFlWebContainer());
        // Each render replaces any callback left from a previous render.
        callback = this.createCallback();
        adView.setOnAdViewClickListener(new AdcView.AdClickListener() {
            @Override
            public void onAdClick(boolean clicked) {
                // A report with clicked false is ignored entirely, so no redirect and no progress
                // event follow.
                if (!clicked) {
                    return;
                }
                onAdRedirect();
                BPJZVideoPlayer videoPlayer = adView.getVideoPlayer();
                if (videoPlayer != null) {
                    // Position and duration are divided by 1000, e.g. 12500 becomes 12.5.
                    videoPlayer.reportProgressEvent(10,
                            videoPlayer.getCurrentPosition() / 1000F,
                            videoPlayer.getDurationTime() / 1000F);
                }
            }
        });
        // Start of display and fill are both tracked at render time, before the view is attached
        // anywhere.
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        AdEventTracker.trackFilled(renderConfig, adSlot, NativeAd.this);
        // AppOpenAd instances skip bindAdData here.
        if (!(this instanceof AppOpenAd)) {
            this.adView.bindAd(this);
        }
    }


    @Override
    public void onDestroy() {
        image = null;
        // Every view step is skipped when nothing was rendered. adView is nulled so a later call
        // does not release it twice.
        if (adView != null) {
            ImageView adImage = (GifImageView) adView.findViewById(R.id.native_main_image);
            if (adImage != null) {
                adImage.setImageDrawable(null);
            }

            BPJZVideoPlayer videoPlayer = adView.getVideoPlayer();
            if (videoPlayer != null) {
                videoPlayer.releasePlayer();
                // Unlike InterstitialAd, this also clears the player's ad state and removes the
                // player from its parent, so it does not stay in a layout.
                videoPlayer.clearAdState();
                ViewGroup layParent = (ViewGroup) videoPlayer.getParent();
                if (layParent != null) {
                    layParent.removeView(videoPlayer);
                }
            }
            releaseWebViewAsync();
            adView.release();
            adView = null;
        }
        // These fields are cleared even when nothing was rendered, so onDestroy can run on any
        // instance, including more than once.
        listener = null;
        callback = null;

        mainHandler.removeCallbacksAndMessages(null);
    }
}
