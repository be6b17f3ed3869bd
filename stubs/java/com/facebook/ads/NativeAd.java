/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE, VIDEO, CAROUSEL, UNKNOWN
    }

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Always IMAGE in this stub; Audience Network reports the loaded ad's own type.
     */
    public AdCreativeType getAdCreativeType() {
        return AdCreativeType.IMAGE;
    }
}
