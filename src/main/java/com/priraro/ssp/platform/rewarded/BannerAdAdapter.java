/*
 * Loads a single banner view through the Google Mobile Ads SDK and shows it in one container per
 * activity. load() creates the AdView once, sizing it from the slot, and starts a request.
 * renderAd() then either reuses the container cached for that activity, moving the shared banner
 * into it, or inflates a new container. In the second case it adds the banner, caches the
 * container by the activity's hash code and tracks the show. Because every cached container shares
 * the one banner view, the banner sits in at most one of them at a time. destroyView() detaches
 * one activity's container and keeps the banner, while onDestroy() detaches all containers and,
 * when there is at least one, destroys the banner.
 */
package com.priraro.ssp.platform.rewarded;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brarinex.base.AppThread;
import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.taichi.LtvReporter;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.AppAdUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Admob banner ad adapter.
 */
public class BannerAdAdapter extends BaseAdAdapter {

    /**
     * Shared SDK banner view, created by the first load() and reused by later loads and by every
     * container; it becomes null once onDestroy() destroys it.
     */
    private AdView bannerView;
    // Ad containers keyed by the hash code of the activity showing them
    private SparseArray<AdcView> adViewCache;

    public BannerAdAdapter(AdSpace configModel, AdSource model) {
        super(configModel, model);
    }

    @Override
    protected void renderAd(Activity activity, String preloadId, int adLayout) {
        // The base render runs first on both paths, including the cached-container path that
        // returns early.
        super.renderAd(activity, preloadId, adLayout);
        // The activity hash code is the cache key; destroyView() and getAdViewForActivity() derive
        // it the same way.
        int hashCode = activity.hashCode();
        if (adViewCache != null) {
            AdcView adView = adViewCache.get(hashCode);
            if (adView != null) {
                if (bannerView != null) {
                    ViewGroup parent = (ViewGroup) bannerView.getParent();
                    // The banner is moved only when it sits in another container or in none; if it
                    // is already here, nothing changes.
                    if (parent != adView) {
                        if (parent != null) {
                            // The banner view is reused, so move it out of its old container first
                            parent.removeView(bannerView);
                        }
                        // After the old parent lets go, the banner has no parent, so addView()
                        // below receives a detached view.
                        adView.removeView(bannerView);
                        adView.addView(bannerView);
                    }
                }
                // A cached container gets no new callback, tracking or bindAd() call; those happen
                // only on the first render for an activity.
                return;
            }
        }

        // New-container path: the layout is inflated with a null root, so it is not attached to
        // any view tree here.
        AdcView adView = (AdcView) LayoutInflater.from(activity).inflate(R.layout.adc_ad_content_container, null);
        adView.setAdSource("GO");
        adView.setSpaceId(preloadId);
        adView.removeAllViews();
        // removeAllViews() on the old parent empties that whole container, not just the banner, so
        // addView() below gets a parentless view.
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeAllViews();
        }
        adView.addView(bannerView);
        // The callback is replaced only when a new container is built, not on reuse.
        callback = createCallback();
        if (adViewCache == null) {
            adViewCache = new SparseArray<>();
        }
        // Cached after the banner is added, so the next render for this activity takes the reuse
        // branch above.
        adViewCache.put(hashCode, adView);

        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        AdEventTracker.trackFilled(renderConfig, adSlot, this);
        adView.bindAd(this);
    }

    @Override
    public void destroyView(Activity activity) {
        // Nothing to do if no container was ever cached.
        if (adViewCache == null) {
            return;
        }
        int hashCode = activity.hashCode();
        AdcView adView = adViewCache.get(hashCode);
        // forCache true keeps the banner for other activities; a missing entry makes
        // detachBannerView() return early, and remove() on a missing key does nothing.
        detachBannerView(adView, true);
        adViewCache.remove(hashCode);
    }

    @Override
    public String getRenderStyle() {
        return "Banner";
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is paused after the base class pauses the current activity's container.
        if(bannerView != null) {
        bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bannerView != null) {
            // Only the current activity's cached container is used; without one, nothing is
            // re-rendered or resumed.
            AdcView adView = getAdView();
            if(adView != null) {
                // Re-rendering through the reuse branch moves the shared banner back into this
                // activity's container if another activity took it, and only then resumes the
                // banner.
                renderAd((Activity) adView.getContext(), spaceConfig.getSpaceId(), 11);
                bannerView.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adViewCache != null) {
                for (int i = 0; i < adViewCache.size(); i++) {
                    AdcView adView = adViewCache.valueAt(i);
                    // The first detach with forCache false destroys the banner and nulls
                    // bannerView, so later iterations only release and unparent their containers.
                    detachBannerView(adView, false);
                }
                adViewCache.clear();
                adViewCache = null;
            }
        } catch (Exception e) {
            // Any exception during teardown is printed, and the references below are still
            // cleared.
            e.printStackTrace();
        }
        // This adapter keeps its containers in the cache rather than in the inherited adView
        // field, so the field is only cleared here.
        this.adView = null;
        this.listener = null;
        this.callback = null;
    }

    /**
     * Releases the given ad container and removes it from its parent.
     * @param adView the ad container
     * @param forCache true to keep the banner view for reuse, false to destroy it
     */
    private void detachBannerView(AdcView adView, boolean forCache) {
        if (adView == null) {
            return;
        }
        adView.release();
        adView.setOutlineProvider(null);
        if (forCache) {
            // For caching, the banner is removed only if it still sits in this container; if it
            // has moved, its current container keeps it.
            if (bannerView != null && bannerView.getParent() == adView) {
                adView.removeView(bannerView);
            }
        } else {
            if (bannerView != null) {
                // Destroyed before being unparented; after this, no banner exists until the next
                // load() builds one.
                bannerView.destroy();
                ViewGroup container = (ViewGroup) bannerView.getParent();
                if (container != null) {
                    container.removeView(bannerView);
                }
                bannerView = null;
            }
        }
        // Whichever branch ran, the container itself is taken out of its parent.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
        }
    }

    public AdcView getAdViewForActivity(Activity activity) {
        // Null for a null activity, before any render, or when that activity has no cached
        // container.
        if (activity == null || adViewCache == null) {
            return null;
        }
        return adViewCache.get(activity.hashCode());
    }

    @Override
    public AdcView getAdView() {
        // Follows whichever activity AppAdUtils reports as current, so onPause() and onResume()
        // act on that activity's container.
        return getAdViewForActivity(AppAdUtils.getInstance().getCurrentActivity());
    }

    @Override
    public void load() {
        // Here the start time is set only after the initialization check passes, so a failure
        // keeps whatever an earlier attempt recorded.
        if(!sdkInitialized) {
            onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 0x0408, "广告SDK初始化未完成"));
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        // The size is fixed when the view is created, so later loads reuse the first size even if
        // the slot's dimensions change.
        if (bannerView == null) {
            bannerView = new AdView(AppThread.getMainContext());
            int width = adSlot.getAdWidth();
            int height = adSlot.getAdHeight();
            AdSize adSize = AdSize.BANNER;
            // 320x50 keeps the standard BANNER size. Any other positive width and height make a
            // custom size: 300x250 gives new AdSize(300, 250). A zero or negative side falls back
            // to BANNER.
            if (width != 320 || height != 50) {
                if (width > 0 && height > 0) {
                    adSize = new AdSize(width, height);
                }
            }
            bannerView.setAdSize(adSize);
        }
        bannerView.setAdUnitId(adSlot.getPlacementId());
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new listener is set on each load and replaces the one from the previous load.
        bannerView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, BannerAdAdapter.this));
                                // The paid-event listener is attached only after a successful
                                // load.
                                bannerView.setOnPaidEventListener(paidEvent -> LtvReporter.reportAdRevenue(BannerAdAdapter.this, paidEvent));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, loadAdError.getCode(), loadAdError.getMessage()));
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // Clicks reach the callback only after renderAd() has built a
                                // container and created the callback.
                                if (callback != null) {
                                    callback.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                        });
        // loadAd() is asynchronous; the client-request event is tracked right after the request
        // starts.
        bannerView.loadAd(adRequest);
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }

    @Override
    public String getPlacementId() {
        // Response id of the banner's latest load, or null without a banner or response info.
        if (bannerView != null && bannerView.getResponseInfo() != null) {
            return bannerView.getResponseInfo().getResponseId();
        }
        return null;
    }

    @Override
    String getMediationClassName() {
        if (bannerView != null && bannerView.getResponseInfo() != null) {
            return bannerView.getResponseInfo().getMediationAdapterClassName();
        }
        return null;
    }
}
