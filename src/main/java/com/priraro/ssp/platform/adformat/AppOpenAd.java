/*
 * Shows an app-open ad on top of the native ad machinery inherited from NativeAd: after the parent
 * render, it starts AdGuideActivity to present it. The two extra public methods only forward a
 * show or close event to the inherited callback when one is set. The style label is fixed to "APP
 * Open".
 */
package com.priraro.ssp.platform.adformat;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.ui.vw.AdGuideActivity;

public class AppOpenAd extends NativeAd {

    public AppOpenAd(AdSpace adSlot, AdSource adSource) {
        super(adSlot, adSource);
    }

    public void releaseWebView() {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    @Override
    public String getRenderStyle() {
        return "APP Open";
    }

    @Override
    public void renderAd(Activity activity, String placementID, int reqWidth) {
        // The parent render runs first so the ad is prepared before the guide activity is launched
        // from the caller's activity.
        super.renderAd(activity, placementID, reqWidth);
        Intent _it = new Intent(activity, AdGuideActivity.class);
        activity.startActivity(_it);
    }

    @Override
    public void renderAdWithParams(Activity activity, String placementID, int layoutId, ViewGroup.LayoutParams lytParam) {
        super.renderAdWithParams(activity, placementID, layoutId, lytParam);
    }

    public void createWebView() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }



}
