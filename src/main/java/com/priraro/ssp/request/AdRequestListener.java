package com.priraro.ssp.request;

/**
 * Callbacks of one shown ad: clicked, closed, reward earned and shown.
 */
public interface AdRequestListener {
    void onAdClicked();

    void onAdClosed();

    void onRewarded();

    void onAdShow();
}
