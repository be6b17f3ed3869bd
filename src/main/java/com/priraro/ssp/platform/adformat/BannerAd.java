/*
 * Renders a banner ad for each activity that asks for it and keeps one AdcView per activity, keyed
 * by the activity's hash code. A first render inflates a container, picks a stub layout from the
 * material's type and format, binds image, video or shared webView content, registers the view,
 * tracks show/fill events and calls bindAd. A later render for the same activity only moves the
 * shared webView back into that activity's stored container. destroyView tears down one activity's
 * view and leaves the webView to others, while onDestroy tears down all views, the webView and
 * pending handler work.
 */
package com.priraro.ssp.platform.adformat;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinex.base.AppThread;
import com.priraro.ssp.LayoutRegistry;
import com.priraro.ssp.R;
import com.priraro.ssp.Releasable;
import com.priraro.ssp.bean.AdContent;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.ui.vd.VideoPlayerLauncher;
import com.priraro.ssp.util.AdJsBridge;
import com.priraro.ssp.util.AppAdUtils;
import com.priraro.ssp.util.DeviceUtils;

import pl.droidsonroids.gif.GifImageView;

public class BannerAd extends BoomplayBaseAd {

    /**
     * Created lazily on the first fresh render and set back to null by onDestroy, so readers must
     * handle null.
     */
    private SparseArray<AdcView> viewsByActivity;

    public BannerAd(AdSpace adSlot, AdSource adSource) {
        super(adSlot, adSource);
    }

    @Override
    public String getRenderStyle() {
        return "Banner";
    }

    /**
     * Returns null when the activity is null, nothing has been rendered yet, or this activity has
     * no entry.
     */
    public AdcView getViewForActivity(Activity activity) {
        if (activity != null && viewsByActivity != null) {
            return viewsByActivity.get(activity.hashCode());
        }
        return null;
    }

    @Override
    protected void renderAd(Activity activity, String placementID, int reqWidth) {
        super.renderAd(activity, placementID, reqWidth);
        int key = activity.hashCode();
        // Reuse path: a view already exists for this activity, so nothing is inflated again and no
        // tracking fires; only the webView is reparented.
        if (viewsByActivity != null && viewsByActivity.get(key) != null) {
            AdcView savedView = viewsByActivity.get(key);
            ViewGroup containerLayout = savedView.getFlWebContainer();
            if (containerLayout != null && webView != null) {
                ViewGroup layParent = (ViewGroup) webView.getParent();
                // The webView can only have one parent, so if another activity's container holds
                // it, that container is emptied before it is added here; if it is already here,
                // nothing changes.
                if (layParent != containerLayout) {
                    if (layParent != null) {
                        layParent.removeAllViews();
                    }
                    bindAttachListener();
                    containerLayout.removeAllViews();
                    containerLayout.addView(webView);
                }
            }
            return;
        }
        AdcView currentView = (AdcView) LayoutInflater.from(activity)
                .inflate(R.layout.adc_ad_content_container, null);
        // The content layout is chosen by requested width from the registry, then attached under
        // the container without being attached to a root during inflation.
        int layoutId = LayoutRegistry.getLayoutId(reqWidth, "BP");
        View contentView = LayoutInflater.from(activity).inflate(layoutId, currentView, false);
        currentView.addView(contentView);
        currentView.setSpaceId(placementID);
        currentView.setAdSource("BP");
        currentView.setBpAdData(material);

        // Material types 4 and 5 always go down the web path; otherwise format 1 or 2 gives the
        // small layout, 6 the image banner and 4 the video, and any other format leaves the
        // content layout with no stub inflated.
        if (materialType == 4 || materialType == 5) {
            bindWebBanner(currentView);
        } else {
            switch (materialFormat) {
                case 1:
                case 2:
                    bindSmallBanner(currentView);
                    break;
                case 6:
                    bindBannerImage(currentView);
                    break;
                case 4:
                    bindVideoBanner(currentView);
                    break;
            }
        }

        currentView.setOnAdViewClickListener(clicked -> handleAdClick(currentView, clicked));
        // The callback is rebuilt on each fresh render, so a later render replaces the one set for
        // an earlier activity.
        callback = this.createCallback();
        if (viewsByActivity == null) {
            viewsByActivity = new SparseArray<>();
        }

        // Registered before tracking and before bindAd runs.
        viewsByActivity.put(key, currentView);
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        AdEventTracker.trackFilled(renderConfig, adSlot, BannerAd.this);

        // bindAd runs last, after the view is registered and the content stubs are filled.
        currentView.bindAd(this);
    }

    /**
     * Only a true click counts; it redirects first, then, if a video player is bound, reports
     * progress event 10 in seconds, e.g. 12500 ms of 30000 ms becomes 12.5 and 30.0.
     */
    private void handleAdClick(AdcView currentView, boolean clicked) {
        if (!clicked) {
            return;
        }
        onAdRedirect();
        BPJZVideoPlayer videoPlayer = currentView.getVideoPlayer();
        if (videoPlayer != null) {
            videoPlayer.reportProgressEvent(10,
                    videoPlayer.getCurrentPosition() / 1000F,
                    videoPlayer.getDurationTime() / 1000F);
        }
    }

    private void bindBannerImage(AdcView currentView) {
        ViewStub bannerImgStub = currentView.findViewById(R.id.vs_anchor_image_banner);
        View layoutV = bannerImgStub.inflate();
        GifImageView adImage = layoutV.findViewById(R.id.native_main_image);
        adImage.setImageDrawable(image);
    }

    private void bindVideoBanner(AdcView currentView) {
        ViewStub viewStub = currentView.findViewById(R.id.vs_anchor_video);
        View layoutV = viewStub.inflate();
        BPJZVideoPlayer videoPlayer = layoutV.findViewById(R.id.native_main_video);
        TextView nativeTitle = layoutV.findViewById(R.id.adc_tv_title);
        TextView btnCta = layoutV.findViewById(R.id.adc_btn_cta);
        ImageView vVoice = layoutV.findViewById(R.id.adc_video_voice);
        // CTA and video are bound to the container before the text and player setup, and the voice
        // icon is refreshed through the Releasable whenever the bridge invokes it.
        currentView.bindCta(btnCta, true);
        currentView.bindVideo(videoPlayer, vVoice);
        btnCta.setText(material.getCtaButtonText());
        boolean hideCta = TextUtils.isEmpty(material.getCtaButtonText());
        btnCta.setVisibility(!hideCta ? View.VISIBLE : View.GONE);
        nativeTitle.setText(material.getAdTitle());
        AdJsBridge.setupVideoAd(AppThread.getMainContext(), videoPlayer, this, new Releasable() {
            @Override
            public void execute() {
                currentView.updateVoiceIcon();
            }
        });
        // Video banners start muted.
        AdJsBridge.setMuted(videoPlayer, true);
    }

    /**
     * 显示小尺寸广告
     */
    private void bindSmallBanner(AdcView currentView) {
        ViewStub bannerImgStub = currentView.findViewById(R.id.vs_anchor_image_small);
        View layoutV = bannerImgStub.inflate();
        GifImageView adImage = layoutV.findViewById(R.id.native_main_image);
        TextView titleTv = layoutV.findViewById(R.id.adc_tv_title);
        TextView cta = layoutV.findViewById(R.id.adc_btn_cta);
        adImage.setImageDrawable(image);
        titleTv.setText(material.getAdTitle());
        cta.setText(material.getCtaButtonText());
        cta.setVisibility(TextUtils.isEmpty(material.getCtaButtonText()) ? View.GONE : View.VISIBLE);
        currentView.bindCta(cta, true);
    }


    /**
     * 显示Web广告
     */
    private void bindWebBanner(AdcView currentView) {
        // Picks the web stub: type 5 always uses the small layout; otherwise format 1 or 2 gives
        // small and 6 gives banner, e.g. type 4 with format 6 gives the banner stub. Any other
        // case stays -1 and returns without attaching the webView.
        int webVSID = -1;
        switch (materialType) {
            case 5:
                webVSID = R.id.vs_ad_web_layout_small;
                break;
            default:
                if (materialFormat == 1 || materialFormat == 2) {
                    webVSID = R.id.vs_ad_web_layout_small;
                }
                if (materialFormat == 6) {
                    webVSID = R.id.vs_ad_web_layout_banner;
                }
                break;
        }
        if (webVSID == -1) {
            return;
        }
        ViewStub vsWebAd = currentView.findViewById(webVSID);
        View layoutV = vsWebAd.inflate();
        // Only the small web layout has a title and CTA to fill.
        if (webVSID == R.id.vs_ad_web_layout_small) {
            TextView adTitle = layoutV.findViewById(R.id.adc_tv_title);
            TextView cta = layoutV.findViewById(R.id.adc_btn_cta);
            cta.setText(material.getCtaButtonText());
            cta.setVisibility(TextUtils.isEmpty(material.getCtaButtonText()) ? View.GONE : View.VISIBLE);
            adTitle.setText(material.getAdTitle());
            currentView.bindCta(cta, true);
        }

        // This path expects webView to be set; it is pulled out of any previous parent before
        // being added here.
        ViewGroup layParent = (ViewGroup) webView.getParent();
        if (layParent != null) {
            layParent.removeAllViews();
        }
        FrameLayout containerLayout = layoutV.findViewById(R.id.fl_web_container);
        bindAttachListener();
        containerLayout.removeAllViews();
        // -1, -1 makes the webView match the container in both directions.
        containerLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        // Stored so a later render for the same activity, and releaseView, can find the container
        // that holds the webView.
        currentView.setFlWebContainer(containerLayout);
    }

    /**
     * Resolves the view for whichever activity is current, so it returns null if that activity has
     * never rendered this ad.
     */
    @Override
    public AdcView getAdView() {
        return getViewForActivity(AppAdUtils.getInstance().getCurrentActivity());
    }

    @Override
    public void onDestroy() {
        // Tears down every activity's view, and the map is then dropped entirely. The webView is
        // released even when no view holds it.
        if (viewsByActivity != null) {
            for (int i = 0; i < viewsByActivity.size(); i++) {
                AdcView adc=viewsByActivity.valueAt(i);
                releaseView(adc,false);
            }
            viewsByActivity.clear();
            viewsByActivity = null;
        }
        releaseWebViewAsync();
        AdContent.AdDetail ad = getMaterial();
        // When preloading is needed and material exists, the resource URL is handed to the video
        // player launcher at position 0.
        if (this.needsPreload() && ad != null) {
            String url = DeviceUtils.buildSourceUrl(ad.getResourceURL());
            VideoPlayerLauncher.launch(AppThread.getMainContext(), url, 0);
        }

        image = null;
        listener = null;
        callback = null;
        // A null token removes every pending callback and message on the handler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * With publish true, only this view's container lets go of the webView, and only if it holds
     * it right now, so other activities can still show it; with publish false the webView itself
     * is released.
     */
    private void releaseView(AdcView adView,boolean publish) {

        if (adView != null) {
            adView.setOutlineProvider(null);
            ImageView adImage = adView.findViewById(R.id.native_main_image);
            if (adImage != null) {
                adImage.setImageDrawable(null);
            }
            BPJZVideoPlayer videoPlayer = adView.getVideoPlayer();
            if (videoPlayer != null) {
                videoPlayer.releasePlayer();
                videoPlayer.clearAdState();

                ViewGroup layParent = (ViewGroup) videoPlayer.getParent();
                if (layParent != null) {
                    layParent.removeView(videoPlayer);
                }
            }
            if (publish) {
                if (webView != null && adView.getFlWebContainer() != null) {
                    if (webView.getParent() == adView.getFlWebContainer()) {
                        adView.getFlWebContainer().removeAllViews();
                    }
                }
            }else{
                releaseWebViewAsync();
            }
            // The view is released before it is removed from its parent, and a view that is
            // already detached is just released.
            adView.release();
            ViewGroup parent=(ViewGroup)adView.getParent();
            if(parent!=null){
                parent.removeView(adView);
            }
        }
    }


    @Override
    public void destroyView(Activity activity) {
        super.destroyView(activity);
        // After onDestroy the map is null, so later per-activity teardowns do nothing here beyond
        // the parent call.
        if (viewsByActivity == null) {
            return;
        }
        int hashCode=activity.hashCode();
        AdcView adView = viewsByActivity.get(hashCode);
        // releaseView ignores null, so an activity with no stored view is still safe to remove.
        releaseView(adView,true);
        viewsByActivity.remove(hashCode);
    }
}
