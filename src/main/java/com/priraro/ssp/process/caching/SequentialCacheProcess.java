/*
 * Tries the ad sources of a space one at a time, in list order, until one loads. nextIndex points
 * at the next untried source, and each failed response starts that source. The first success is
 * cached, clears the loading key and ends the round with true. Running out of sources ends it with
 * false.
 */
package com.priraro.ssp.process.caching;

import com.priraro.ssp.UniformAdCache;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.process.AdLoadingProcess;
import com.priraro.ssp.request.AdResponse;

public class SequentialCacheProcess extends AdLoadingProcess {

    private int nextIndex = 0;

    public SequentialCacheProcess(AdSpace request, int retryCount, String placementId) {
        super(request, retryCount, placementId);
    }

    @Override
    protected void reset() {
        nextIndex = 0;
        super.reset();
    }

    @Override
    public void requestAds() {
        AdSource ad = ads.get(nextIndex ++);
        loadAd(request, ad);
    }

    @Override
    public void onAdReady(AdResponse response) {
        boolean isSuccess = response != null && response.isSuccess();
        // This is checked before another load starts. With 2 sources, after the second failure
        // nextIndex is 2, so the round ends with false instead of reading past the list.
        boolean isComplete = nextIndex >= ads.size();
        if (isSuccess) {
            //save ad to cache
            UniformAdCache.getInstance().putAd(request.getAdType(response.getAd()),
                response.getAd(), response.getUniformAd());
            loadingKeys.remove(request.getSpaceId());
            handleResult(true);
        } else if (isComplete) {
            loadingKeys.remove(request.getSpaceId());
            handleResult(false);
        } else {
            AdSource ad = ads.get(nextIndex ++);
            loadAd(request, ad);
        }
    }
}
