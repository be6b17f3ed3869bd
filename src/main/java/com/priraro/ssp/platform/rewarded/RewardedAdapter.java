/*
 * Wraps a Google Mobile Ads rewarded ad for the mediation layer. load requests an ad for the
 * slot's placement id, keeps the loaded RewardedAd, and reports success or failure through the
 * base adapter. renderAd then attaches revenue and full-screen callbacks and shows the ad, passing
 * clicks, shows, closes and rewards to the callback and to AdEventTracker. The rewarded flag is
 * set when the user earns the reward, and at dismissal it decides whether RewardAdManager is
 * notified. onDestroy drops the ad, listener and callback, after which renderAd does nothing.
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
import com.priraro.ssp.util.RewardAdManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdapter extends BaseAdAdapter {

    /**
     * Set only by a successful load, and cleared on load failure or onDestroy; while it is null
     * nothing can be rendered.
     */
    private RewardedAd rewardedAd;

    /**
     * Becomes true in onUserEarnedReward and is read when the ad is dismissed.
     */
    private boolean rewarded;

    public RewardedAdapter(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }

    @Override
    String getMediationClassName() {
        // The ad and its response info can each be null, before loading or after a failed load,
        // and either case yields null.
        if (rewardedAd != null && rewardedAd.getResponseInfo() != null) {
            return rewardedAd.getResponseInfo().getMediationAdapterClassName();
        }
        return null;
    }

    @Override
    protected void renderAd(Activity context, String ecpm, int bid) {
        // Without a loaded ad the show is skipped entirely, so none of the tracking events below
        // fire.
        if (rewardedAd == null) {
            return;
        }
        // A fresh callback is created for each render. The listeners below read this field when
        // each event happens, so once onDestroy nulls it they forward nothing.
        callback = createCallback();
        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue value) {
                // Each paid event's AdValue is passed to LtvReporter together with this adapter.
                LtvReporter.reportAdRevenue(RewardedAdapter.this, value);
            }
        });
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                if (callback != null) {
                    callback.onAdClosed();
                }

                // A dismissal without an earned reward still notifies RewardAdManager with (true,
                // false); once a reward has been earned, nothing is sent here.
                if (!rewarded) {
                    RewardAdManager.getInstance().notifyResult(true, false);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                super.onAdFailedToShowFullScreenContent(error);

                // A failure to show is only tracked; the callback is not told.
                AdEventTracker.trackFilledFail(spaceConfig, adSlot, RewardedAdapter.this);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                // The filled event is tracked when the ad is shown, not when it loads.
                AdEventTracker.trackFilled(spaceConfig, adSlot, RewardedAdapter.this);

                if (callback != null) {
                    callback.onAdShow();
                }
                if (spaceConfig != null) {
                    AdEventTracker.trackRewardPlayBegin(spaceConfig, adSlot, RewardedAdapter.this);
                }
            }
        });
        // Both callbacks above are attached before show is called, so events raised while the ad
        // is presented reach them.
        rewardedAd.show(context, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewarded = true;

                if (callback != null) {
                    callback.onRewarded();
                }
                if (spaceConfig != null) {
                    AdEventTracker.trackRewardComplete(spaceConfig, adSlot, RewardedAdapter.this);
                }
            }
        });
        // Recorded right after show is issued, whether or not the ad later shows or fails.
        AdEventTracker.trackStartShow(spaceConfig, adSlot, this);
    }

    @Override
    public String getRenderStyle() {
        return "Rewarded";
    }

    @Override
    public String getPlacementId() {
        // Returns the loaded ad's response id rather than the slot's configured placement id, and
        // null before a successful load.
        return rewardedAd == null || rewardedAd.getResponseInfo() == null ? null : rewardedAd.getResponseInfo().getResponseId();
    }

    @Override
    public void onDestroy() {
        rewardedAd = null;
        listener = null;
        callback = null;
    }

    @Override
    public void load() {
        // The start time is stamped before the SDK check, so it is set on the immediate failure
        // path as well.
        startTime = SystemClock.elapsedRealtime();
        if (!sdkInitialized) {
            // Fails at once with code 1032 when the SDK has not finished initializing, and no
            // request is made.
            onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1032, "广告SDK初始化未完成"));
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        RewardedAd.load(AppThread.getMainContext(), adSlot.getPlacementId(), request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                // The ad is stored before onLoadSucceeded runs, so a render triggered by the
                // success finds it.
                rewardedAd = ad;
                RewardedAdapter.this.onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, RewardedAdapter.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                rewardedAd = null;
                // The SDK's error code and message are passed through unchanged.
                RewardedAdapter.this.onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, adError.getCode(), adError.getMessage()));
            }
        });
        // Tracked as soon as the request has been issued; the load callbacks above arrive
        // asynchronously.
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }
}
