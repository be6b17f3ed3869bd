/*
 * Drives one rewarded ad request at a time through MagnetManager and passes its outcome to a
 * RewardEarnedCallback. load reuses a pending process when that process accepts this object as its
 * callback; otherwise it starts a new one. Results come back through onSuccess or onFail, and a
 * successful response is rendered on the current resumed activity. notifyResult receives the
 * playback outcome and turns it into onRewardEarned or onTriggerFailed.
 */
package com.priraro.ssp.util;

import android.app.Activity;

import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.RewardEarnedCallback;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.request.AdResponse;

public class RewardAdManager implements AdCallback {

    private RewardEarnedCallback callback;

    private AdDisplayingProcess displayingProcess;

    public static RewardAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final RewardAdManager INSTANCE = new RewardAdManager();
    }

    private RewardAdManager() {
    }

    /**
     * Loads a rewarded video ad, unless a running process accepts this manager as its callback.
     *
     * @param unitId       Ad slot Id
     * @param address      The caller's first address, carried as the ad's extra info
     * @param callback     Ad callback
     */
    public void load(String unitId, boolean cacheOnly, String address, RewardEarnedCallback callback) {
        // When the pending process accepts the registration, the earlier callback is kept and the
        // one passed here is not stored.
        if (displayingProcess == null || !displayingProcess.registerCallback(this)) {
            this.callback = callback;
            this.displayingProcess = MagnetManager.getInstance().showAd(unitId, cacheOnly, address, this);
        }
    }


    public void notifyResult(boolean completed, boolean mediaPlayable) {
        if (displayingProcess != null) {
            // Detaches this object from a still-running process before reporting; the callback
            // itself is kept so a later close still reaches it.
            displayingProcess.registerCallback(null);
        }
        if (callback == null) {
            return;
        }
        if (completed) {
            callback.onRewardEarned(mediaPlayable);
        } else {
            callback.onTriggerFailed();
        }
    }

    public void notifyAdClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    public void notifyAdShown() {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    public void notifyAdClosed() {
        if (callback != null) {
            callback.onAdClosed();
        }
        callback = null;
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        // Cleared first, so the notifyResult call below skips the detach step.
        displayingProcess = null;
        Activity currentActivity = AppAdUtils.getInstance().getCurrentActivity();
        boolean error = !(adResponse != null && adResponse.isSuccess());
        if (error || currentActivity == null || !AppAdUtils.getInstance().isResumed()) {
            notifyResult(false, false);
        } else {
            adResponse.getUniformAd().render(currentActivity);
        }
    }

    @Override
    public void onFail() {
        displayingProcess = null;
        notifyResult(false, false);
    }
}
