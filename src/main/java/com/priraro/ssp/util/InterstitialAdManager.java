/*
 * Runs one interstitial ad request at a time through MagnetManager and passes its events to one
 * InterstitialAdCallback. load starts a request with this object as the AdCallback. A successful
 * response is rendered on the current activity, and any other result reports onTriggerFailed.
 * Outside code then calls the notify methods to forward show, click and close events, and a close
 * drops the callback.
 */
package com.priraro.ssp.util;

import android.app.Activity;

import com.priraro.ssp.InterstitialAdCallback;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.request.AdResponse;

public class InterstitialAdManager implements AdCallback {

    private AdDisplayingProcess displayingProcess;
    private InterstitialAdCallback callback;

    public static InterstitialAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

    private InterstitialAdManager() {
    }

    /**
     * While a request is pending, a second call is ignored, including its callback, so that caller
     * receives no events at all.
     */
    public void load(String unitId, boolean cacheOnly, String address, InterstitialAdCallback callback) {
        if (displayingProcess == null) {
            this.callback = callback;
            displayingProcess = MagnetManager.getInstance().showAd(unitId, cacheOnly, address, this);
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

    public void notifyAdClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        Activity currentActivity = AppAdUtils.getInstance().getCurrentActivity();
        boolean error = !(adResponse != null && adResponse.isSuccess());
        // Rendering needs a successful response, a current activity and a resumed app; failing any
        // of these reports onTriggerFailed.
        if (error || currentActivity == null || !AppAdUtils.getInstance().isResumed()) {
            if (callback != null) {
                callback.onTriggerFailed();
                callback = null;
            }
        } else {
            adResponse.getUniformAd().render(currentActivity);
        }
        // Cleared on every outcome so the next load can start a new request.
        displayingProcess = null;
    }

    @Override
    public void onFail() {
        if (callback != null) {
            callback.onTriggerFailed();
        }
        callback = null;
        displayingProcess = null;
    }
}
