/*
 * Base type for every mediated ad. create picks a concrete subclass from the slot's source and the
 * space's ad type. A subclass's load reports through onLoadSucceeded or onLoadFailed, and each of
 * these delivers one result to the listener on the main thread and tracks it. render and
 * renderNative turn the space format into a layout id and pass it to renderAd or
 * renderAdWithParams. createCallback builds the listener that forwards show, click and close
 * events to the ad-manager singletons and the tracker.
 */
package com.priraro.ssp.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.adformat.AppOpenAd;
import com.priraro.ssp.platform.adformat.BannerAd;
import com.priraro.ssp.platform.adformat.InterstitialAd;
import com.priraro.ssp.platform.adformat.NativeAd;
import com.priraro.ssp.platform.fb.FacebookBannerAd;
import com.priraro.ssp.platform.fb.FacebookInterstitialAd;
import com.priraro.ssp.platform.fb.FacebookNativeAd;
import com.priraro.ssp.platform.fb.FacebookRewardedVideoAd;
import com.priraro.ssp.platform.rewarded.AppOpenAdAdapter;
import com.priraro.ssp.platform.rewarded.BannerAdAdapter;
import com.priraro.ssp.platform.rewarded.InterstitialAdAdapter;
import com.priraro.ssp.platform.rewarded.NativeAdAdapter;
import com.priraro.ssp.platform.rewarded.RewardedAdapter;
import com.priraro.ssp.request.AdRequestListener;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.request.AdResponseListener;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.InterstitialAdManager;
import com.priraro.ssp.util.OpenAdManager;
import com.priraro.ssp.util.RewardAdManager;

/**
 * 统一广告
 */

public abstract class UniformAd {

    /**
     * One-shot: the first success or failure clears it, so any later outcome is dropped. It has to
     * be set before the load result arrives.
     */
    protected AdResponseListener listener;
    /**
     * Read by subclasses, for example BoomplayBaseAd.onAdRedirect, which checks it for null first.
     */
    protected AdRequestListener callback;
    protected AdSource adSlot; // 三方平台广告位配置
    protected AdSpace spaceConfig; // 广告位信息

    /**
     * Both times come from SystemClock.elapsedRealtime, so changes to the wall clock do not affect
     * them. Subclasses set startTime when a load begins, and onLoadSucceeded sets endTime.
     */
    protected long startTime;
    protected long endTime;
    /**
     * Set only through setRenderConfig and may be null. The event tracking in createCallback and
     * isNativeAdCustomRender both read it.
     */
    protected AdSpace renderConfig;//展现广告位信息
    /**
     * Bound to the main looper, so listener notifications run on the UI thread whichever thread
     * reports the load result.
     */
    protected final Handler mainHandler;
    protected AdcView adView;//展示广告的view
    private String extraInfo;//扩展信息
    private boolean closeable;//是否可关闭
    private boolean clickable;
    /**
     * Also set to true by the click handler in createCallback.
     */
    private boolean rendered;

    public UniformAd(AdSpace config, AdSource adSlot) {
        this.spaceConfig = config;
        this.adSlot = adSlot;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    //根据广告来源和类型选择具体的平台,GO/GM/FB/BP/Other
    public static UniformAd create(AdSpace config, AdSource adSlot) {
        String adType = config.getAdType(adSlot);
        // equals is called on the literal, so a null source simply fails to match and does not
        // throw.
        if ("GO".equals(adSlot.getAdSource())
                || "GM".equals(adSlot.getAdSource())) {//GO/GM
            if ("native".equals(adType)) {
                return new NativeAdAdapter(config, adSlot);
            } else if ("interstitial".equals(adType)) {
                return new InterstitialAdAdapter(config, adSlot);
            } else if ("reward".equals(adType)) {
                return new RewardedAdapter(config, adSlot);
            } else if ("banner".equals(adType)) {
                return new BannerAdAdapter(config, adSlot);
            } else if ("open".equals(adType)) {
                return new AppOpenAdAdapter(config, adSlot);
            }
        } else if ("FB".equals(adSlot.getAdSource())) {//FB
            if ("native".equals(adType)) {
                return new FacebookNativeAd(config, adSlot);
            } else if ("interstitial".equals(adType)) {
                return new FacebookInterstitialAd(config, adSlot);
            } else if ("reward".equals(adType)) {
                return new FacebookRewardedVideoAd(config, adSlot);
            } else if ("banner".equals(adType)) {
                return new FacebookBannerAd(config, adSlot);
            }
        } else if ("BP".equals(adSlot.getAdSource())) {//Boomplay
            if ("native".equals(adType)) {
                return new NativeAd(config, adSlot);
            } else if ("interstitial".equals(adType)) {
                return new InterstitialAd(config, adSlot);
            } else if ("native_banner".equals(adType)) {
                return new BannerAd(config, adSlot);
            } else if ("open".equals(adType)) {
                return new AppOpenAd(config, adSlot);
            }
        }
        return new InvalidAd(config, adSlot);
    }

    /**
     * Passes no layout ids. A native space whose size is "custom" therefore throws in
     * renderWithLayoutIds, so such spaces need renderNative.
     */
    public final void render(Activity activity) {
        renderWithLayoutIds(activity, null);
    }

    /**
     * render Native
     *
     * @param layoutIDs 多平台ID: 顺序必须是 [GO, FB, BP]
     */
    public final void renderNative(Activity activity, FrameLayout.LayoutParams params, int... layoutIDs) {
        renderWithLayoutIds(activity, params, layoutIDs);
    }


    private void renderWithLayoutIds(Activity activity, FrameLayout.LayoutParams params, int... layoutIDs) {
        String size = spaceConfig.getSize();
        int adFormat = spaceConfig.getFormat();
        int layoutID = -1;
        // Format 1 renders only when the size is "custom" in any letter case. Here 7 only acts as
        // a gate, and the real id comes from layoutIDs. A native space of any other size renders
        // nothing.
        if (adFormat == 1) {// 原生广告
            layoutID = "custom".equalsIgnoreCase(size) ? 7 : -1;
            if (layoutID != -1) {
                if (layoutIDs == null || layoutIDs.length != 3) {
                    throw new RuntimeException("you should pass 3 layoutIDs : [Go, FB, BP]");
                }
                int realSelectedID = 0;
                if (this instanceof NativeAdAdapter) {
                    realSelectedID = layoutIDs[0];
                } else if (this instanceof FacebookNativeAd) {
                    realSelectedID = layoutIDs[1];
                } else if (this instanceof NativeAd) {
                    realSelectedID = layoutIDs[2];
                }
                // Zero means either that this class is not one of the three native classes or that
                // the caller passed 0, so rendering is skipped.
                if (realSelectedID != 0) {
                    renderAdWithParams(activity, this.spaceConfig.getSpaceId(), realSelectedID, params);
                }
            }
        } else {
            // Formats 2, 3, 4 and 5 map to layout ids 9, 8, 11 and 10. Any other format leaves -1
            // and renders nothing; format 4, for example, renders with 11.
            if (adFormat == 2) {
                layoutID = 9;
            } else if (adFormat == 3) {
                layoutID = 8;
            } else if (adFormat == 4) {
                layoutID = 11;
            } else if (adFormat == 5) {
                layoutID = 10;
            }
            if (layoutID != -1) {
                renderAd(activity, spaceConfig.getSpaceId(), layoutID);
            }
        }
    }


    /**
     * Does nothing by default; subclasses that render override it.
     */
    protected void renderAdWithParams(Activity activity, String spaceId, int layoutID, ViewGroup.LayoutParams params) {

    }

    protected void renderAd(Activity activity, String spaceId, int layoutID) {

    }

    /**
     * The listener is cleared before the post so that a second outcome is ignored. With no
     * listener set, nothing is timed, delivered or tracked. endTime is set only here, so
     * getDuration and isCacheValid reflect the last success.
     */
    protected void onLoadSucceeded(final AdResponse success) {
        if (listener != null) {
            final AdResponseListener target = listener;
            listener = null;
            endTime = SystemClock.elapsedRealtime();//加载完成,记录loadTime
            mainHandler.post(() -> notifySuccess(target, success));
            AdEventTracker.trackClientResponse(spaceConfig, adSlot, this);
        }
    }

    private static void notifySuccess(AdResponseListener listener, AdResponse success) {
        if (listener != null) {
            listener.onAdLoaded(success);
        }
    }

    /**
     * Uses the same one-shot rule as success but leaves endTime unchanged.
     */
    protected void onLoadFailed(final AdResponse failure) {
        if (listener != null) {
            final AdResponseListener target = listener;
            listener = null;
            mainHandler.post(() -> notifyFailure(target, failure));
            AdEventTracker.trackClientResponseFail(spaceConfig, adSlot, this);
        }
    }

    public boolean needsPreload() {
        return false;
    }

    private static void notifyFailure(AdResponseListener listener, AdResponse failure) {
        if (listener != null) {
            listener.onAdFailed(failure);
        }
    }

    public abstract void load();

    public abstract String getAdType();

    public abstract String getAdUnit();

    public abstract String getRenderStyle();

    public abstract String getPlatformName();

    public abstract String getPlacementId();

    public abstract String getSpaceId();

    public void setRenderConfig(AdSpace config) {
        this.renderConfig = config;
    }


    public abstract void destroyView(Activity activity);

    public abstract void onDestroy();


    public abstract void onPause();

    public abstract void onResume();

    public abstract boolean onBackPressed();

    /**
     * Compares milliseconds of elapsed time, so cacheTime is read as milliseconds. For example,
     * with endTime 10,000 and cacheTime 5,000, the ad is valid until an elapsed time of 14,999.
     */
    public boolean isCacheValid() {
        return SystemClock.elapsedRealtime() - endTime < adSlot.getCacheTime();
    }

    /**
     * Gives the load time of the last success; for example, start 1,000 and end 1,450 give 450 ms.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public AdcView getAdView() {
        return adView;
    }

    public AdSpace getRenderConfig() {
        return renderConfig;
    }

    public AdSpace getConfig() {
        return spaceConfig;
    }

    public AdSource getAdSlot() {
        return adSlot;
    }


    /**
     * Returns this so calls can be chained. It has to be called before load, or the result is
     * never delivered.
     */
    public UniformAd setListener(AdResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public UniformAd setExtraInfo(String info) {
        this.extraInfo = info;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Reads renderConfig, not spaceConfig, and returns false when no render config has been set.
     */
    public boolean isNativeAdCustomRender() {
        return this.renderConfig != null
                && this.renderConfig.getFormat() == 1
                && "custom".equalsIgnoreCase(this.renderConfig.getSize());
    }

    /**
     * renderStyle is read once, when the callback is created, so a subclass's getRenderStyle must
     * already return its final value. Only the exact styles "Rewarded", "Interstitial" and "APP
     * Open" reach a manager singleton; every other style is only tracked.
     */
    protected AdRequestListener createCallback() {
        return new AdRequestListener() {

            private final String renderStyle = getRenderStyle();

            @Override
            public void onAdClosed() {
                if ("Rewarded".equals(renderStyle)) {
                    RewardAdManager.getInstance().notifyAdClosed();
                } else if ("Interstitial".equals(renderStyle)) {
                    InterstitialAdManager.getInstance().notifyAdClosed();
                } else if ("APP Open".equals(renderStyle)) {
                    OpenAdManager.getInstance().notifyAdClosed();
                }
                // Trace user close normally
                AdEventTracker.trackUserClose(renderConfig, adSlot, UniformAd.this);
            }

            @Override
            public void onRewarded() {
                // Notifies RewardAdManager with (true, true) whatever the render style is.
                RewardAdManager.getInstance().notifyResult(true, true);
            }

            @Override
            public void onAdShow() {
                if ("Rewarded".equals(renderStyle)) {
                    RewardAdManager.getInstance().notifyAdShown();
                } else if ("Interstitial".equals(renderStyle)) {
                    InterstitialAdManager.getInstance().notifyAdShown();
                } else if ("APP Open".equals(renderStyle)) {
                    OpenAdManager.getInstance().notifyAdShown();
                }
                // Trace user impress normally
                AdEventTracker.trackUserImpress(renderConfig, adSlot, UniformAd.this);
            }

            @Override
            public void onAdClicked() {

                // A click also counts as proof that the ad was rendered.
                rendered = true;
                if ("Rewarded".equals(renderStyle)) {
                    RewardAdManager.getInstance().notifyAdClicked();
                } else if ("Interstitial".equals(renderStyle)) {
                    InterstitialAdManager.getInstance().notifyAdClicked();
                } else if ("APP Open".equals(renderStyle)) {
                    OpenAdManager.getInstance().notifyAdClicked();
                }
                // Trace user click normally
                AdEventTracker.trackUserClick(renderConfig, adSlot, UniformAd.this);
            }

        };
    }

}
