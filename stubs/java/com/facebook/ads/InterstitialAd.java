/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public interface InterstitialAdLoadConfig {
    }

    public class InterstitialLoadConfigBuilder {
        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return new InterstitialAdLoadConfig() {
            };
        }
    }

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    /**
     * Ignores the config; Audience Network loads with the listener and settings the config
     * carries.
     */
    public void loadAd(InterstitialAdLoadConfig config) {
        load();
    }
}
