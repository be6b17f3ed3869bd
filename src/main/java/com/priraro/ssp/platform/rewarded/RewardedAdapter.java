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

import i3.h_2;
import i3.l_2;
import i3.m_2;
import i3.r_2;
import i3.s_2;

/**
 * Shows a rewarded ad with render style "Rewarded".
 */
public class RewardedAdapter extends BaseAdAdapter {

    private b4.b_2 rewardedAd;

    /**
     * onUserEarnedReward sets this, and dismissal checks it.
     */
    private boolean rewarded;

    public RewardedAdapter(AdSpace adSpace, AdSource adSource) {
        super(adSpace, adSource);
    }

    @Override
    String getMediationClassName() {
        if (rewardedAd != null && rewardedAd.a() != null) {
            return rewardedAd.a().a();
        }
        return null;
    }

    @Override
    protected void renderAd(Activity context, String ecpm, int bid) {
        if (rewardedAd == null) {
            return;
        }
        // A fresh callback is created for each render. The listeners read it when an event fires,
        // and onDestroy nulls it, so each use checks for null.
        callback = createCallback();
        rewardedAd.d(new r_2() {
            @Override
            public void onPaidEvent(h_2 value) {
                // Paid events are forwarded to LtvReporter for revenue reporting.
                LtvReporter.reportAdRevenue(RewardedAdapter.this, value);
            }
        });
        rewardedAd.c(new l_2() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                if (callback != null) {
                    callback.onAdClose();
                }

                // Closing without a reward notifies RewardAdManager with (true, false).
                if (!rewarded) {
                    RewardAdManager.getInstance().notifyResult(true, false);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(i3.a_2 error) {
                super.onAdFailedToShowFullScreenContent(error);

                // A failure to show is tracked as filled-fail.
                AdEventTracker.trackFilledFail(adSpace, adSource, RewardedAdapter.this);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                // Filled is tracked on show, before callback.onAdShow.
                AdEventTracker.trackFilled(adSpace, adSource, RewardedAdapter.this);

                if (callback != null) {
                    callback.onAdShow();
                }
                if (adSpace != null) {
                    AdEventTracker.trackRewardPlayBegin(adSpace, adSource, RewardedAdapter.this);
                }
            }
        });
        rewardedAd.e(context, new s_2() {
            @Override
            public void onUserEarnedReward(b4.a_2 rewardItem) {
                rewarded = true;

                if (callback != null) {
                    callback.onAdReward();
                }
                if (adSpace != null) {
                    AdEventTracker.trackRewardComplete(adSpace, adSource, RewardedAdapter.this);
                }
            }
        });
        // This is tracked as soon as the show call is issued, without waiting for any listener
        // event.
        AdEventTracker.trackStartShow(adSpace, adSource, this);
    }

    @Override
    public String getRenderStyle() {
        return "Rewarded";
    }

    @Override
    public String getPlacementId() {
        // Returns null until an ad has loaded, and again after destroy or a failed load.
        return rewardedAd == null || rewardedAd.a() == null ? null : rewardedAd.a().c();
    }

    @Override
    public void onDestroy() {
        // After this, renderAd returns early because rewardedAd is null.
        rewardedAd = null;
        listener = null;
        callback = null;
    }

    @Override
    public void load() {
        // The start time is taken before the init check, so the init-failure result has one too.
        startTime = SystemClock.elapsedRealtime();
        // Without SDK init, this reports code 1032 and skips both the network request and
        // client-request tracking.
        if (!sdkInitialized) {
            onAdLoaded(AdResponse.createFailure(spaceConfig, adSource, 1032, "广告SDK初始化未完成"));
            return;
        }
        i3.f_2 request = new i3.f_2.a_2().c();
        b4.b_2.b(AppThread.getMainContext(), adSource.getPlacementId(), request, new b4.c_2() {
            @Override
            public void onAdLoaded(b4.b_2 ad) {
                super.onAdLoaded(ad);
                // The ad is stored before the result is forwarded, so the getters and renderAd can
                // see it.
                rewardedAd = ad;
                RewardedAdapter.this.onAdFailed(AdResponse.createSuccess(spaceConfig, adSource, RewardedAdapter.this));
            }

            @Override
            public void onAdFailedToLoad(m_2 adError) {
                super.onAdFailedToLoad(adError);
                // Cleared so that renderAd cannot show an earlier ad after a failed load.
                rewardedAd = null;
                RewardedAdapter.this.onAdLoaded(AdResponse.createFailure(spaceConfig, adSource, adError.a(), adError.c()));
            }
        });
        // Tracked as soon as the load is issued, before any result arrives.
        AdEventTracker.trackClientRequest(spaceConfig, adSource, this);
    }
}
