/*
 * Preloads ads for one ad space into UniformAdCache without displaying them. loadAds starts a
 * round only when all of these hold: the space has sources, none of them is already cached, the
 * space's id is not in the shared loadingKeys set, and this instance is idle. The subclass then
 * issues the requests through requestAds and receives every result, success or failure, through
 * onAdReady. handleResult closes the round or, while retries remain, resets and calls loadAds
 * again.
 */
package com.priraro.ssp.process;

import com.priraro.ssp.UniformAdCache;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.request.AdResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AdLoadingProcess implements AdResponseListener {

    // 记录正在请求的id, 防止同一时刻重复请求
    protected static Set<String> loadingKeys = new HashSet<>();

    protected List<AdSource> ads = new ArrayList<>();

    protected AdSpace request;

    protected String placementId;

    /**
     * Decremented on each failed round; the round is retried while the decremented value stays
     * above zero.
     */
    private int retryCount;

    /**
     * 加载器当前状态，初始为 0
     */
    protected int state = 0;

    /**
     * @param request    广告位配置
     * @param retryCount 加载失败时剩余的尝试次数
     */
    public AdLoadingProcess(AdSpace request, int retryCount, String placementId) {
        this.request = request;
        this.retryCount = retryCount;
        this.placementId = placementId;
    }

    private static int comparePriority(AdSource source1, AdSource source2) {
        int priority1 = source1.getPriority();
        int priority2 = source2.getPriority();
        return priority1 - priority2;
    }

    /**
     * Returning to state 0 lets the state check in loadAds pass for a new round.
     */
    protected void reset() {
        state = 0;
        loadAds();
    }

    /**
     * 加载广告，需要传入当前广告请求和待加载的广告对象
     *
     * @param source 待加载的广告对象
     */
    protected void loadAd(AdSpace request, AdSource source) {
        // The placement id is attached as extra info, and results return through onAdLoaded and
        // onAdFailed.
        UniformAd.create(request, source)
                .setExtraInfo(placementId).setListener(this).load();
    }

    @Override
    public void onAdFailed(AdResponse response) {
        // Failures and successes both go to onAdReady; the subclass tells them apart from the
        // response.
        onAdReady(response);
    }

    protected void setAds(List<AdSource> ads) {
        this.ads.clear();
        if (ads != null && !ads.isEmpty()) {
            this.ads.addAll(ads);
            Collections.sort(this.ads, (source1, source2) -> comparePriority(source1, source2));
        }
    }

    /**
     * Returns without loading when there are no sources, the space is in loadingKeys, any source
     * already has a cached ad, or a round is underway.
     */
    public void loadAds() {
        if (request == null) {
            return;
        }
        List<AdSource> ads = request.getAdSources();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // loadingKeys is static, so this check applies across every instance for the same space
        // id.
        if (loadingKeys.contains(request.getSpaceId())) {
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            AdSource source = ads.get(i);
            // A cached ad for any single source is enough to skip the whole round.
            if (UniformAdCache.getInstance().hasAd(request, source)) {
                // 缓存中已有该广告源的广告
                return;
            }
        }

        // Checked after the cache scan, so both a busy instance and a cached space return
        // silently.
        if (state != 0) {
            return;
        }
        state = 1;
        setAds(ads);
        loadingKeys.add(request.getSpaceId());
        requestAds();
    }

    public abstract void onAdReady(AdResponse response);

    protected void handleResult(boolean success) {
        // Results that arrive outside a running round, for example after success or after the
        // final failure, are ignored.
        if (state != 1) {
            return;
        }

        if (success) {
            state = 2;
        } else if (--retryCount > 0) {
            reset();
        } else {
            state = 3;
        }
    }

    public abstract void requestAds();

    @Override
    public void onAdLoaded(AdResponse response) {
        onAdReady(response);
    }
}
