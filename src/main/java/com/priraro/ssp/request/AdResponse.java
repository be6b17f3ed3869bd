/*
 * Holds the outcome of loading one ad source for one ad space: either an error or a loaded
 * UniformAd, built through the two factory methods. It also carries a reported flag that callers
 * set.
 */
package com.priraro.ssp.request;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;

public class AdResponse {

    private AdSpace slot;
    private AdSource ad;
    private UniformAd uniformAd;
    private AdError error;
    private boolean reported;

    public AdResponse(AdSpace slot, AdSource ad) {
        this.slot = slot;
        this.ad = ad;
    }

    public static AdResponse createFailure(AdSpace slot, AdSource ad, int errCode, String message) {
        AdResponse response = new AdResponse(slot, ad);
        response.setError(new AdError(errCode, message));
        return response;
    }

    public static AdResponse createSuccess(AdSpace slot, AdSource ad, UniformAd uniformAd) {
        AdResponse response = new AdResponse(slot, ad);
        response.setUniformAd(uniformAd);
        // A success with a null ad is still created, but no render config is applied and isSuccess
        // returns false for it.
        if (uniformAd != null) {
            uniformAd.setRenderConfig(slot);
        }
        return response;
    }

    public AdError getError() {
        return error;
    }

    public void setUniformAd(UniformAd uniformAd) {
        this.uniformAd = uniformAd;
    }

    public void setError(AdError error) {
        this.error = error;
    }

    public void setResultHandled(boolean handled) {
    }

    public AdSource getAd() {
        return ad;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public AdSpace getSlot() {
        return slot;
    }

    public boolean isReported() {
        return reported;
    }

    public boolean isSuccess(){
        // Both conditions are needed. A response with neither an error nor an ad, as the bare
        // constructor leaves it, counts as failed.
        return error == null && uniformAd != null;
    }

    public UniformAd getUniformAd() {
        return uniformAd;
    }
}
