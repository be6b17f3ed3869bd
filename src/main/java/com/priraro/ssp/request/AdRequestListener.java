package com.priraro.ssp.request;

/**
 * Lifecycle callbacks for one ad request: started, loaded, failed and closed.
 */
public interface AdRequestListener {
    void onStarted();

    void onLoaded();

    void onFailed();

    void onClosed();
}
