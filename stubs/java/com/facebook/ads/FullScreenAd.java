/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;

/** What the stand-in's interstitial and rewarded video share: load, then show in AudienceNetworkActivity. */
abstract class FullScreenAd implements Ad {
    private final Context context;
    private final String placementId;
    AdListener listener;
    private boolean loaded;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    void load() {
        // No request is made; fill follows the placement-id rule in AudienceNetworkAds.load.
        AudienceNetworkAds.load(this, listener, () -> loaded = true);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkActivity.start(context, this, listener);
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
