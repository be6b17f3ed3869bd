/*
 * Loads every ad source of a space at once and caches each result that succeeds. requestAds starts
 * all loads together. Each onAdReady call counts one finished load and stores a success in the
 * shared UniformAdCache. When the count reaches the number of sources, it clears the space's
 * loading key and reports whether at least one load succeeded.
 */
package com.priraro.ssp.process.caching;

import com.priraro.ssp.UniformAdCache;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.process.AdLoadingProcess;
import com.priraro.ssp.request.AdResponse;

public class ParallelCacheProcess extends AdLoadingProcess {

    private int completedCount = 0;
    private int successCount = 0;

    public ParallelCacheProcess(AdSpace request, int retryCount, String placementId) {
        super(request, retryCount, placementId);
    }

    @Override
    protected void reset() {
        // Both counters must go back to zero here, or a retried round would finish early, because
        // completion is judged by completedCount reaching ads.size().
        completedCount = 0;
        successCount = 0;
        super.reset();
    }

    @Override
    public void requestAds() {
        for (int i = 0; i < ads.size(); i++) {
            AdSource ad = ads.get(i);
            loadAd(request, ad);
        }
    }

    @Override
    public void onAdReady(AdResponse response) {
        completedCount++;
        boolean isSuccess = response != null && response.isSuccess();
        // For example, with 3 sources the third callback, whether it succeeded or failed, raises
        // completedCount to 3 and ends the round.
        boolean isComplete = completedCount >= ads.size();
        if (isSuccess) {
            successCount++;
            //save ad to cache
            UniformAdCache.getInstance().putAd(request.getAdType(response.getAd()),
                response.getAd(), response.getUniformAd());
        }
        if (isComplete) {
            loadingKeys.remove(request.getSpaceId());
            handleResult(successCount > 0);
        }
    }
}
