/*
 * Requests every ad source at once and picks one response to display while keeping source order.
 * The responses, failedResponses and pendingResponses maps come from the base class and are keyed
 * by source. Until the fan-out wait time passes, a success can be chosen only once every earlier
 * source has a response. After that, the first pending response in source order is taken. Every
 * response and the timer both go through onResponseReady, which marks failure when all sources
 * failed, otherwise tries a selection, and then checks whether the display can finish.
 */
package com.priraro.ssp.process.displaying;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.request.AdResponse;

public class ParallelDisplayingProcess extends AdDisplayingProcess {

    private boolean delayPassed = false;

    public ParallelDisplayingProcess(String placementId, AdSpace request, boolean cacheOnly, String tag, AdCallback callback) {
        super(placementId, request, cacheOnly, tag, callback);
    }

    private AdResponse firstSuccessInOrder() {
        for (int i = 0; i < ads.size(); i++) {
            AdResponse response = responses.get(ads.get(i));
            if (response == null) {
            // A later source is never chosen while an earlier one has no response yet, but failed
            // earlier responses are skipped. For example, with A failed, B missing and C
            // succeeded, this returns null.
            return null; //wait for next ad in ordered
            } else if (response.isSuccess()) {
                return response;
            }
        }
        return null;
    }

    private AdResponse firstPendingResponse() {
        if (pendingResponses.isEmpty()) {
            return null;
        }
        for (int i = 0; i < ads.size(); i++) {
            AdResponse response = pendingResponses.get(ads.get(i));
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    private AdResponse selectResponse() {
        if (delayPassed) {
            return firstPendingResponse();
        } else {
            return firstSuccessInOrder();
        }
    }

    private void markSelectedSucceeded() {
        if (state == 1) {

            AdResponse response = selectResponse();
            if (response != null) {
                markSucceeded(response);
            }
        }
    }

    private void finishIfComplete() {
        if (state >= 4) {
            return;
        }

        boolean isResponsesAllComplete = ads.size() == pendingResponses.size();
        boolean isLoadedAllError = ads.size() == failedResponses.size();
        // Once the wait time is over, a state of 2 also finishes the display without waiting for
        // the remaining sources.
        boolean complied = delayPassed && state == 2;
        if (isResponsesAllComplete || isLoadedAllError || complied) {
            finishDisplay();
        }
    }

    @Override
    protected void requestAds() {
        for (int i = 0; i < ads.size(); i++) {
            AdSource ad = ads.get(i);
            loadAd(request, ad);
        }
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is set before the call so that selectResponse switches to the pending
                // responses. The null response only triggers a new selection and a completion
                // check.
                delayPassed = true;
                onResponseReady(null);
            }
        }, request.getFanoutWaitTime());
    }

    @Override
    public void onResponseReady(AdResponse response) {
        if (state >= 5) {
            //ignore result
            responses.clear();
            failedResponses.clear();
            pendingResponses.clear();
            return;
        }
        // An entry in failedResponses for every source means the display fails instead of picking
        // an ad.
        if (failedResponses.size() == ads.size()) {
            markFailed();
        } else {
            markSelectedSucceeded();
        }
        finishIfComplete();
    }
}
