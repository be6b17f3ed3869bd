/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

public interface RewardedVideoAdExtendedListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardedVideoActivityDestroyed();
}
