package com.priraro.ssp;

import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.request.AdResponse;

/**
 * Open Ad callback class
 */
public abstract class OpenAdCallback implements AdCallback {
    /**
     * Every method is a no-op, so subclasses override only the events they handle.
     */
    @Override
    public void onSuccess(AdResponse adResponse) {
    }

    /**
     * when ad fails
     */
    @Override
    public void onFail() {
    }

    /**
     * when ad dismissed
     */
    public void onAdClosed() {
    }

    /**
     * When ad show impressed
     */
    public void onAdShow() {
    }

    /**
     * Called when ad click
     */
    public void onAdClicked() {
    }
}
