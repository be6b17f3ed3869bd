/*
 * Shows the shared banner AdView inside one AdcView container per activity, keyed by the
 * activity's hashCode. load asks the base class to load the banner. renderAd either reuses the
 * activity's container, moving the banner into it if it sits elsewhere, or inflates a new
 * container, moves the banner in, records it and tracks start-show and fill. destroyView releases
 * one activity's container but keeps the banner, while onDestroy releases every container,
 * destroys the banner and drops the listener and callback.
 */
package com.priraro.ssp.platform.fb;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.MediaView;
import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.AppAdUtils;

public class FacebookBannerAd extends FacebookAdBase {

    /**
     * Created on first render and set to null by onDestroy, so every reader checks it for null.
     */
    private SparseArray<AdcView> adViewsByActivity;

    public FacebookBannerAd(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }

    // removeBannerView: only detach the shared banner view; otherwise the banner view is destroyed
    private void releaseAdView(@Nullable AdcView adcView, boolean removeBannerView) {
        if (adcView != null) {
            adcView.release();
            adcView.setOutlineProvider(null);
            // A media view found in the container is destroyed with it; the cast expects that id
            // to hold a MediaView.
            MediaView mediaView = (MediaView) adcView.findViewById(R.id.adc_media_view);
            if (mediaView != null) {
                mediaView.destroy();
            }

            if (removeBannerView) {
                if (bannerView != null && bannerView.getParent() == adcView) {
                    adcView.removeView(bannerView);
                }
            } else {
                destroyBannerView();
            }

            // Last, the container itself is detached from whatever parent the host placed it in.
            ViewGroup parentView = (ViewGroup) adcView.getParent();
            if (parentView != null) {
                parentView.removeView(adcView);
            }
        }
    }

    public AdcView findAdView(Activity activity) {
        if (activity == null || adViewsByActivity == null) {
            return null;
        }
        return adViewsByActivity.get(activity.hashCode());
    }

    @Override
    protected void renderAd(@NonNull final Activity activity, @NonNull String spaceId, @LayoutRes int lid) {
        int activityHashcode = activity.hashCode();
        // An existing container for this activity skips inflation: nothing changes if the banner
        // is already its child, otherwise the banner is detached from its current parent and
        // appended.
        if (adViewsByActivity != null) {
            AdcView adView = adViewsByActivity.get(activityHashcode);
            if (adView != null) {
                if (bannerView != null) {
                    ViewGroup viewParent = (ViewGroup) bannerView.getParent();
                    if (viewParent == adView) {
                        return;
                    } else {
                        if (viewParent != null) {
                            viewParent.removeView(bannerView);
                        }
                        adView.removeView(bannerView);
                        adView.addView(bannerView);
                    }
                }
                return;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        AdcView adView = (AdcView) inflater.inflate(R.layout.adc_ad_content_container, null);
        adView.setAdSource("FB");
        adView.setSpaceId(spaceId);

        // The freshly inflated layout is emptied so the banner becomes its only child.
        adView.removeAllViews();

        // This clears every child of the old parent, not just the banner, so an earlier activity's
        // container is left empty.
        if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            parent.removeAllViews();
        }
        adView.addView(bannerView);

        // A new callback is created on each render, so clicks forwarded by the load listener go to
        // the callback of the latest render.
        this.callback = createCallback();

        if (adViewsByActivity == null) {
            adViewsByActivity = new SparseArray<>();
        }
        adViewsByActivity.put(activityHashcode, adView);

        // Start-show and fill are tracked together at render time, whereas the interstitial and
        // rewarded types track fill on impression.
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        AdEventTracker.trackFilled(renderConfig, adSlot, this);

        adView.bindAd(this);
    }

    @Override
    public void destroyView(Activity activity) {
        if (adViewsByActivity == null) {
            return;
        }
        int activityHashcode = activity.hashCode();
        // Passing true only detaches the banner, so a later render can move it into another
        // activity's container.
        releaseAdView(adViewsByActivity.get(activityHashcode), true);
        adViewsByActivity.remove(activityHashcode);
    }

    @Override
    public String getRenderStyle() {
        return "Banner";
    }

    @Override
    public AdcView getAdView() {
        // Resolves the container of whatever activity AppAdUtils reports as current; null when
        // that activity has none.
        return findAdView(AppAdUtils.getInstance().getCurrentActivity());
    }

    @Override
    public void onDestroy() {
        if (adViewsByActivity != null) {
            for (int i = 0; i < adViewsByActivity.size(); i++) {
                // With false, the first container destroys the banner; later iterations find
                // bannerView already null.
                releaseAdView(adViewsByActivity.valueAt(i), false);
            }
            adViewsByActivity.clear();
            adViewsByActivity = null;
        }
        // Also destroys a banner that no container holds.
        destroyBannerView();
        this.listener = null;
        this.callback = null;
    }

    @Override
    public void load() {
        // elapsedRealtime is monotonic, so the recorded start time is unaffected by wall-clock
        // changes.
        startTime = SystemClock.elapsedRealtime();
        loadBannerAd();
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }
}
