/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * A native ad: a filled load gives its texts; registerViewForInteraction logs the impression and
 * makes the given views report clicks.
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE, ALL
    }

    public interface NativeLoadAdConfig {
    }

    public class NativeAdLoadConfigBuilder {
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeAdLoadConfigBuilder withPreloadedIconView(int width, int height) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig() {
            };
        }
    }

    private final String placementId;
    NativeAdListener listener;
    private boolean loaded;
    private List<View> clickableViews;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        AudienceNetworkAds.load(this, listener, () -> loaded = true);
    }

    /**
     * Fixed text once loaded, null before; Audience Network returns the loaded ad's own headline.
     */
    public String getAdHeadline() {
        return loaded ? "Test native ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Test native ad body" : null;
    }

    public String getAdvertiserName() {
        return loaded ? "Test advertiser" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
        for (View clickable : clickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(v -> {
                    if (listener != null) listener.onAdClicked(this);
                });
            }
        }
        // Logs the impression at registration, seen or not; Audience Network logs it once the ad
        // is on screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                if (clickable != null) clickable.setOnClickListener(null);
            }
            clickableViews = null;
        }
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
