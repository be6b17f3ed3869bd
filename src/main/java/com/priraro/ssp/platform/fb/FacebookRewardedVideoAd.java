/*
 * Loads and shows an Audience Network rewarded video. load creates a new SDK instance with the
 * rewarded ad-experience type, attaches an extended listener and tracks the client request;
 * renderAd shows it once an instance exists. The listener reports the load outcome to the base
 * class, tracks fill and play start on impression, and grants the reward on completion. When the
 * video activity is destroyed it closes the ad and, if no completion was seen, notifies
 * RewardAdManager.
 */
package com.priraro.ssp.platform.fb;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdExtendedListener;
import com.brarinex.base.AppThread;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.util.AppAdUtils;
import com.priraro.ssp.util.RewardAdManager;

public class FacebookRewardedVideoAd extends FacebookAdBase {

    /**
     * Set on video completion and read when the video activity is destroyed to decide whether the
     * no-reward result is sent.
     */
    private boolean rewardGranted;

    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedVideoAd(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }


    @Override
    protected void renderAd(@NonNull final Activity activity, @NonNull String spaceId, @LayoutRes int lid) {
        if (rewardedVideoAd != null) {
            // The callback is set before show() so impression, reward and close events from the
            // listener reach it.
            this.callback = createCallback();
            rewardedVideoAd.show();
            AppAdUtils.getInstance().markSuppressed();
            AdEventTracker.trackStartShow(renderConfig, adSlot, this);
        }
    }

    @Override
    public String getRenderStyle() {
        return "Rewarded";
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = null;
        listener = null;
        callback = null;
    }

    @Override
    public void load() {
        startTime = SystemClock.elapsedRealtime();
        rewardedVideoAd = new RewardedVideoAd(AppThread.getMainContext(), adSlot.getPlacementId());

        RewardedVideoAdExtendedListener videoListener = new RewardedVideoAdExtendedListener() {


            @Override
            public void onError(Ad ad, AdError adError) {
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, FacebookRewardedVideoAd.this));
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Fill is tracked and onAdShow fired on every impression, while play-begin is
                // tracked only when renderConfig is set.
                AdEventTracker.trackFilled(renderConfig, adSlot, FacebookRewardedVideoAd.this);
                if (callback != null) {
                    callback.onAdShow();
                }
                if (renderConfig != null) {
                    AdEventTracker.trackRewardPlayBegin(renderConfig, adSlot, FacebookRewardedVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The flag is set before the callback check, so it holds even when no callback is
                // attached.
                rewardGranted = true;
                if (callback != null) {
                    callback.onRewarded();
                }

                if (renderConfig != null) {
                    AdEventTracker.trackRewardComplete(renderConfig, adSlot, FacebookRewardedVideoAd.this);
                }

            }

            @Override
            public void onRewardedVideoClosed() {
            }

            // Closing is signalled here, when the SDK's video activity is destroyed, since
            // onRewardedVideoClosed above does nothing.
            @Override
            public void onRewardedVideoActivityDestroyed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
                // notifyResult(true, false) is sent only when completion was never seen; a
                // completed video is reported through onRewarded instead.
                if (!rewardGranted) {
                    RewardAdManager.getInstance().notifyResult(true, false);
                }
            }
        };

        RewardedVideoAd.RewardedVideoLoadConfig rewardedVideoLoadConfig = rewardedVideoAd.
                buildLoadAdConfig().
                withAdListener(videoListener).withAdExperience(AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED).build();
        rewardedVideoAd.loadAd(rewardedVideoLoadConfig);
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }
}
