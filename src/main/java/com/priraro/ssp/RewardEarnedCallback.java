package com.priraro.ssp;

/**
 * Only onRewardEarned is abstract and must be implemented. The other events default to no-ops.
 */
public abstract class RewardEarnedCallback {
    /**
     * Called when an ad trigger succeed
     */
    public void onAdShow() {
    }

    /**
     * Called when an ad trigger failed
     */
    public void onTriggerFailed() {
    }

    /**
     * Called when reward ad earned
     */
    public abstract void onRewardEarned(boolean isReward);

    /**
     * Called when ad clicked
     */
    public void onAdClicked() {
    }

    /**
     * Called when ad closed
     */
    public void onAdClosed() {
    }
}
