/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Registers a native ad: the impression when the ad is set, a click from its asset views. */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void registerClick(View view) {
        if (view != null) {
            view.setOnClickListener(v -> {
                if (nativeAd != null) nativeAd.performClick();
            });
        }
    }

    public void setHeadlineView(View view) {
        registerClick(view);
    }

    public void setCallToActionView(View view) {
        registerClick(view);
    }

    public void setMediaView(MediaView view) {
        registerClick(view);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        ad.recordImpression();
    }

    public void destroy() {
        nativeAd = null;
    }
}
