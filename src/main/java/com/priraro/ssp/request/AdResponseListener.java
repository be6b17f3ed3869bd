/*
 * Receives the result of one ad load, as either loaded or failed.
 */
package com.priraro.ssp.request;

public interface AdResponseListener {

    void onAdLoaded(AdResponse response);

    void onAdFailed(AdResponse response);
}
