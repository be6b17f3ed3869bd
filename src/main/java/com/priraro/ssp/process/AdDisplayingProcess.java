/*
 * Drives one ad display request for an ad space through a one-way state machine. start sorts the
 * space's sources by priority and tries the cache synchronously. It then either reports a result
 * or, unless cacheOnly is set, hands off to the subclass's requestAds. Results from UniformAd
 * loads arrive through onAdLoaded and onAdFailed, are recorded in the response maps, and are
 * passed to the subclass's onResponseReady, which decides the outcome. The AdCallback is notified
 * at most once, on the main thread. finishDisplay ends the run by caching loaded but unreported
 * ads, or, when there are none, by asking MagnetManager to preload the space.
 */
package com.priraro.ssp.process;

import android.os.Handler;
import android.os.Looper;

import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.UniformAdCache;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.request.AdResponseListener;
import com.priraro.ssp.track.AdEventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AdDisplayingProcess implements AdResponseListener {

    /**
     * Sources of the current space, sorted by ascending priority value in loadAdList.
     */
    protected List<AdSource> ads = new ArrayList<>();

    /**
     * Every response received, successful or failed, keyed by its source, with insertion order
     * kept.
     */
    protected Map<AdSource, AdResponse> responses = new LinkedHashMap<>();

    protected Map<AdSource, AdResponse> failedResponses = new LinkedHashMap<>();

    /**
     * Successful responses collect here, and finishDisplay puts the unreported ones into the cache.
     */
    protected Map<AdSource, AdResponse> pendingResponses = new LinkedHashMap<>();

    protected AdSpace request;

    /**
     * Fixed at construction; decides whether a cache miss fails immediately or starts network
     * requests.
     */
    private final boolean cacheOnly;

    protected String tag;

    protected Handler mainHandler;

    /**
     * Both handlers post to the main looper, and reset clears pending work on each.
     */
    protected Handler timeoutHandler;

    /**
     * 加载器当前状态，初始为 0
     */
    protected int state = 0;

    /**
     * Nulled after its first notification and by reset, so it fires at most once.
     */
    protected AdCallback callback;

    /**
     * @param request      广告位配置
     * @param cacheOnly    为 true 时缓存中没有可用广告直接回调失败，否则发起广告请求
     */
    public AdDisplayingProcess(String placementId, AdSpace request, boolean cacheOnly, String tag, AdCallback callback) {
        this.request = request;
        this.cacheOnly = cacheOnly;
        this.tag = tag;
        this.callback = callback;

        mainHandler = new Handler(Looper.getMainLooper());
        timeoutHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Ascending order of getPriority. For example, a source with priority 1 sorts ahead of one
     * with priority 3, so it is tried first from the cache and in loading.
     */
    private static int comparePriority(AdSource source1, AdSource source2) {
        int priority1 = source1.getPriority();
        int priority2 = source2.getPriority();
        return priority1 - priority2;
    }

    private void notifySuccess(AdResponse response) {
        if (callback != null) {
            callback.onSuccess(response);

            // Nulling the callback here turns any second posted notification into a no-op.
            callback = null;
        }
    }

    private void notifyFail() {
        if (callback != null) {
            callback.onFail();

            callback = null;
        }
    }

    private void preloadSpace() {
        MagnetManager.getInstance().preloadAdWithType(request.getSpaceId(), tag);
    }

    /**
     * When no cached ad is ready and cacheOnly is false, this returns before finishDisplay, so
     * the network request decides the outcome.
     */
    private void showCachedAd() {
        AdResponse response = pickReadyAd();
        if (response != null) {
            markSucceeded(response);
        } else if (!cacheOnly) {
            requestAds();
            return;
        } else {
            markFailed();
        }

        finishDisplay();
    }

    /**
     * Walks the sources in priority order and returns the first cached ad that reports itself
     * valid. The response is marked handled and carries the display tag as extra info.
     */
    private AdResponse pickReadyAd() {
        for (int i = 0; i < ads.size(); i++) {
            AdSource source = ads.get(i);
            UniformAd ad = UniformAdCache.getInstance().takeAd(request, source);
            if (ad != null && ad.isCacheValid()) {
                ad.setExtraInfo(tag);
                // 获取缓存广告成功
                AdResponse response = AdResponse.createSuccess(request, source, ad);
                response.setResultHandled(true);
                return response;
            }
        }//end for
        // 没有可用的缓存广告
        return null;
    }

    /**
     * State 5 is not 0, so start will not run again and registerCallback rejects new callbacks.
     * Any notification already posted is removed along with the handler messages.
     */
    public void reset() {
        state = 5;

        callback = null;
        responses.clear();
        failedResponses.clear();
        pendingResponses.clear();
        mainHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 取出广告位下的广告源，并按优先级排序
     */
    protected void loadAdList(AdSpace request) {
        ads.clear();
        // getAdSources must return a non-null list here; start checks this before calling.
        ads.addAll(request.getAdSources());
        Collections.sort(ads, (source1, source2) -> comparePriority(source1, source2));
    }

    /**
     * 加载广告，需要传入当前广告请求和待加载的广告对象
     *
     * @param source 待加载的广告对象
     */
    protected void loadAd(AdSpace request, AdSource source) {
        // Each load reports back to this process through the AdResponseListener methods.
        UniformAd.create(request, source).setExtraInfo(tag)
                .setListener(this).load();
    }

    @Override
    public void onAdFailed(AdResponse response) {
        // A failure is stored in both responses and failedResponses before the subclass sees it.
        responses.put(response.getAd(), response);
        failedResponses.put(response.getAd(), response);
        onResponseReady(response);
    }

    protected abstract void requestAds();

    public boolean registerCallback(AdCallback callback) {
        // A callback is accepted only before start (state 0) or while running (state 1). Once the
        // run has succeeded, failed, finished or been reset, the caller gets false.
        if (state <= 1) {
            this.callback = callback;
            return true;
        }
        return false;
    }

    @Override
    public void onAdLoaded(AdResponse response) {
        responses.put(response.getAd(), response);
        // Successful loads also enter pendingResponses, from which finishDisplay may move them
        // into the cache.
        pendingResponses.put(response.getAd(), response);
        onResponseReady(response);
    }

    public abstract void onResponseReady(AdResponse response);

    protected void markFailed() {
        // State codes as used here: 0 new, 1 running, 2 succeeded, 3 failed, 4 finished, 5 reset.
        // Only the first mark made while running takes effect.
        if (state == 1) {
            state = 3;

            if (callback != null) {
                mainHandler.post(this::notifyFail);
            }
        }
    }

    protected void markSucceeded(AdResponse response) {
        if (state == 1) {
            state = 2;
            if (callback != null) {
                // The response is marked reported only when a callback exists. With no callback, a
                // loaded ad in pendingResponses stays unreported and finishDisplay caches it.
                response.setReported(true);
                mainHandler.post(() -> notifySuccess(response));
            }
        }
    }

    public void start() {
        // Runs once per instance; later calls, including calls after reset, return here.
        if (state != 0) {
            return;
        }

        state = 1;

        // The user request is tracked even when the space is null or has no sources.
        AdEventTracker.trackUserRequest(request, tag);

        if (request == null || request.getAdSources() == null || request.getAdSources().isEmpty()) {
            markFailed();
            return;
        }
        loadAdList(request);
        //直接从缓存尝试获取广告，非异步
        showCachedAd();
    }

    protected void finishDisplay() {
        // State 4 also blocks any further marks, since markFailed and markSucceeded require state
        // 1.
        state = 4;

        boolean hasUnreportedAd = false;
        // 放入广告缓存
        for (Map.Entry<AdSource, AdResponse> entry : pendingResponses.entrySet()) {
            AdResponse response = entry.getValue();
            if (!response.isReported()) {
                hasUnreportedAd = true;
                // Each unreported successful ad is stored under the ad type resolved for its
                // source.
                UniformAdCache.getInstance().putAd(request.getAdType(
                        response.getAd()), entry.getKey(), response.getUniformAd());
            }
        }
        // Preloading is requested only when nothing was put back into the cache, for example when
        // the cache supplied the ad or every loaded ad was already reported.
        if (!hasUnreportedAd) {
            mainHandler.post(this::preloadSpace);
        }

        responses.clear();
        failedResponses.clear();
        pendingResponses.clear();
    }
}
