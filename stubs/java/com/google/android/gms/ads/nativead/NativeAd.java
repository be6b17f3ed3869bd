/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** A native ad's assets; NativeAdView reports its impression and clicks. */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final String headline;
    private final String callToAction;
    private final String advertiser;
    private final ResponseInfo responseInfo = new ResponseInfo();
    /**
     * Never has video here; Google Mobile Ads reports whether the served ad carries video.
     */
    private final MediaContent mediaContent = () -> false;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean impressed;

    /**
     * Public here; in Google Mobile Ads NativeAd is abstract and only the SDK creates one.
     */
    public NativeAd(String headline, String callToAction, String advertiser, AdListener adListener) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void destroy() {
        adListener = null;
        paidListener = null;
    }

    void recordImpression() {
        if (impressed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(AdValue.IMPRESSION_MICROS));
    }

    void performClick() {
        if (adListener != null) adListener.onAdClicked();
    }
}
