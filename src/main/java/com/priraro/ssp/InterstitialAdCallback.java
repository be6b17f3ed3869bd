package com.priraro.ssp;

/**
 * Every callback is a no-op, so subclasses override only the events they need.
 */
public class InterstitialAdCallback {
    /**
     * Called when an ad is triggered successfully
     */
    public void onAdShow() {

    }

    /**
     * Called when an ad fails to trigger
     */
    public void onTriggerFailed() {

    }

    /**
     * called when ad closed
     */
    public void onAdClosed() {
    }


    /**
     * Called when an ad is clicked
     */
    public void onAdClicked() {

    }
}
