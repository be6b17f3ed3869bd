/*
 * Coordinates app-open ad requests through MagnetManager with a per-day request counter, an
 * optional timeout and one OpenAdCallback. load counts the request and asks MagnetManager whether
 * that request number may show an ad. If so, it starts a process with this object as its
 * AdCallback, and a main-handler timer fails the callback if no result arrives in time. onSuccess
 * hands only open-ad adapter types to the callback; onFail, the timer and every rejected case
 * report onFail.
 */
package com.priraro.ssp.util;

import android.app.Activity;
import android.text.format.DateUtils;

import com.brarinex.base.AppThread;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.OpenAdCallback;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.platform.adformat.AppOpenAd;
import com.priraro.ssp.platform.rewarded.AppOpenAdAdapter;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.request.AdResponse;

public class OpenAdManager implements AdCallback {

    private OpenAdCallback callback;
    private AdResponse adResponse;
    /**
     * Counts loads since the last reset and is incremented before the check, so the first load
     * after a reset passes 1 to isAdTypeEnabled.
     */
    private int requestCount;
    /**
     * Set by reset, not by showing an ad; it stays 0 until the first reset, which keeps isStaleDay
     * false until then.
     */
    private long lastShowTime;

    private AdDisplayingProcess displayingProcess;
    /**
     * Ends a pending request by destroying the process and failing and dropping the callback; load
     * also runs it directly when no process was started.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            MagnetManager.getInstance().destroyProcess(displayingProcess);
            displayingProcess = null;
            if (callback != null) {
                callback.onFail();
                callback = null;
            }
        }
    };

    public static OpenAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final OpenAdManager INSTANCE = new OpenAdManager();
    }

    private OpenAdManager() {
    }

    /**
     * Example: if a reset was stamped yesterday, DateUtils.isToday returns false, so the next load
     * resets first and the count restarts at 1.
     */
    private boolean isStaleDay() {
        return MagnetManager.getInstance().hasOpenAdTypes() &&
                (lastShowTime != 0 && !DateUtils.isToday(lastShowTime));
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void load(String unitId, boolean cacheOnly, long timeout, String address, OpenAdCallback callback) {
        // The pending request keeps its own callback, and the new caller is failed at once.
        if (displayingProcess != null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        if (isStaleDay()) {
            reset();
        }
        this.callback = callback;
        requestCount += 1;
        boolean openAdEnable = MagnetManager.getInstance().isAdTypeEnabled(requestCount);
        boolean isAdShowing = AppAdUtils.getInstance().isAdShowing();
        if (openAdEnable && !isAdShowing) {
            displayingProcess = MagnetManager.getInstance().showAd(unitId, cacheOnly, address, this);
        }
        // Reached when the request number is disabled, another ad is showing, or showAd returned
        // null; the timer task then reports onFail synchronously.
        if (displayingProcess == null) {
            timeoutTask.run();
        } else if (timeout > 0) {
            AppThread.getMainHandler().removeCallbacks(timeoutTask);
            AppThread.getMainHandler().postDelayed(timeoutTask, timeout);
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

    public void releaseAdResponse() {
        if (adResponse != null) {
            MagnetManager.getInstance().destroyAd(adResponse.getUniformAd());
        }
        adResponse = null;
    }

    public void reset() {
        requestCount = 0;
        lastShowTime = System.currentTimeMillis();
        releaseAdResponse();
    }

    @Override
    public void onSuccess(AdResponse adResponse) {
        Activity currentActivity = AppAdUtils.getInstance().getCurrentActivity();
        boolean isAdShowing = AppAdUtils.getInstance().isAdShowing();
        boolean error = !(adResponse != null && adResponse.isSuccess());
        if (isAdShowing || error || currentActivity == null) {
            if (callback != null) {
                callback.onFail();
                callback = null;
            }
        } else {
            this.adResponse = adResponse;
            UniformAd adapter = adResponse.getUniformAd();
            boolean isOpenAdType = (adapter instanceof AppOpenAdAdapter) ||
                    (adapter instanceof AppOpenAd);
            // The callback is kept after onSuccess so later shown, clicked and closed
            // notifications reach it; with no callback held, the ad is rendered here on the
            // current activity.
            if (isOpenAdType) {
                if (callback != null) {
                    callback.onSuccess(this.adResponse);
                } else {
                    adapter.render(currentActivity);
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                    callback = null;
                }
            }
        }
        displayingProcess = null;
        AppThread.getMainHandler().removeCallbacks(timeoutTask);
    }

    @Override
    public void onFail() {
        if (callback != null) {
            callback.onFail();
        }
        callback = null;
        adResponse = null;
        displayingProcess = null;
        AppThread.getMainHandler().removeCallbacks(timeoutTask);
    }
}
