/*
 * Requests ad sources one after another for display. The next source starts either when the
 * current one responds with no usable pending response, or when its waterfall wait time runs out.
 * showIndex keeps any source from being started twice. Each response cancels pending timers and
 * marks failure if every source failed. Otherwise it takes a pending response if there is one, or
 * moves past the responding source, and then checks for completion.
 */
package com.priraro.ssp.process.displaying;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.request.AdResponse;

public class SequentialDisplayingProcess extends AdDisplayingProcess {

    private int showIndex = 0;

    public SequentialDisplayingProcess(String placementId, AdSpace request, boolean cacheOnly, String tag, AdCallback callback) {
        super(placementId, request, cacheOnly, tag, callback);
    }

    private void showAt(int index) {
        if (state != 1) {
            return;
        }
        // Only the index equal to showIndex goes ahead, so a timer and a response that both ask
        // for the same next source start it once. showIndex still moves past the end of the list,
        // and after that the call does nothing.
        if (index == showIndex) {
            showIndex++;
            if (index >= ads.size()) {
                return;
            }
            AdSource ad = ads.get(index);
            loadAd(request, ad);
            // The last source gets no timer, since there is no source after it to fall through to.
            if (index < ads.size() - 1) {
                //timed waiting for the next ad
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    showAt(showIndex);
                    }
                }, ads.get(index).getWaterfallWaitTime());
            }
        }
    }

    private int indexOf(AdResponse response) {
        if (response == null) {
            return -1;
        }
        for (int i = 0; i < ads.size(); i++) {
            AdSource ad = ads.get(i);
            // Matching is by reference, so the response must carry the same AdSource instance held
            // in ads.
            if (ad == response.getAd()) {
                return i;
            }
        }
        return -1;
    }

    private AdResponse firstPendingResponse() {
        return pendingResponses.isEmpty() ? null : pendingResponses.entrySet().iterator().next().getValue();
    }

    private boolean markPendingSucceeded() {
        if (state == 1) {
            AdResponse response = firstPendingResponse();
            if (response != null) {
                markSucceeded(response);
                return true;
            }
        }
        return false;
    }

    private void finishIfComplete() {
        if (state >= 4) {
            return;
        }
        boolean isResponsesAllComplete = ads.size() == responses.size();
        boolean isLoadedAllError = state == 2;
        if (isResponsesAllComplete || isLoadedAllError) {
            finishDisplay();
        }
    }

    @Override
    protected void requestAds() {
        showAt(0);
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
        // Cancels the waterfall timer of the current source. From here a later source starts only
        // through showAt below, based on which source responded.
        timeoutHandler.removeCallbacksAndMessages(null);

        if (failedResponses.size() == ads.size()) {
            markFailed();
        } else if (!markPendingSucceeded()) {
            int index = indexOf(response);
            if (index >= 0) {
                showAt(index + 1);
            }
            //else wait for next ad in order
        }
        finishIfComplete();
    }
}
