/*
 * Holds what the ad-format adapters in this package share: an SDK-wide initialization flag,
 * platform and network names for a slot, pause and resume of the current container, and
 * right-to-left alignment for native layouts. Each subclass supplies getMediationClassName() from
 * its loaded ad's response info. getSpaceId() uses that class name to tell the mediated network
 * apart when the slot source is "GM". Every subclass load() checks sdkInitialized first, so
 * initializeSdk() has to run before any load can send a request.
 */
package com.priraro.ssp.platform.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.DeviceUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Base adapter for the Admob ad formats.
 */
public abstract class BaseAdAdapter extends UniformAd {

    /**
     * Shared by all adapters; volatile, so a value written on one thread is visible to loads on
     * another.
     */
    protected static volatile boolean sdkInitialized = false;

    /**
     * Initializes the Admob SDK.
     * @param context any context; its application context is used
     */
    public static void initializeSdk(Context context) {
        // The completion handler forwards to onSdkInitialized(), which has an empty body, and the
        // flag is set as soon as initialize() returns.
        MobileAds.initialize(context.getApplicationContext(), initializationStatus -> {
            onSdkInitialized(initializationStatus);
        });
        sdkInitialized = true;
    }

    private static void onSdkInitialized(InitializationStatus initializationStatus) {

    }

    public BaseAdAdapter(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }

    @Override
    public String getAdType() {
        return null;
    }

    /**
     * For right-to-left layouts, aligns the views inside the native ad view to the parent's end.
     */
    protected void applyLayoutRules(Activity context, NativeAdView nativeAdView) {
        // Layouts that are not right-to-left are left unchanged.
        if (!DeviceUtils.isRtlLayout(context)) {
            return;
        }

        // Walks exactly three levels: FrameLayout children of the ad view, their RelativeLayout
        // children, and those layouts' children; other view types and deeper levels are skipped.
        for (int i = 0, count = nativeAdView.getChildCount(); i < count; i++) {
            View view = nativeAdView.getChildAt(i);
            if (view instanceof FrameLayout) {
                FrameLayout viewGroup = (FrameLayout) view;
                for (int j = 0, childCount = viewGroup.getChildCount(); j < childCount; j++) {
                    View v = viewGroup.getChildAt(j);
                    if (!(v instanceof RelativeLayout)) {
                        continue;
                    }
                    RelativeLayout relativeLayout = (RelativeLayout) v;
                    for (int k = 0, size = relativeLayout.getChildCount(); k < size; k++) {
                        View child = relativeLayout.getChildAt(k);
                        // The cast relies on each child of a RelativeLayout carrying
                        // RelativeLayout.LayoutParams.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        // Setting the params back requests a new layout pass with the added
                        // end-alignment rule.
                        child.setLayoutParams(params);
                    }
                }
            }
        }
    }

    abstract String getMediationClassName();

    @Override
    public String getAdUnit() {
        return null;
    }

    @Override
    public void destroyView(Activity canvas) {

    }

    @Override
    public String getSpaceId() {
        // For source "GM" the result depends on the loaded ad's mediation class, so it is
        // meaningful only after a successful load; other sources give null.
        if ("GM".equals(adSlot.getAdSource())) {
            return isFacebookMediation() ? "FAN" : "Admob";
        }
        return null;
    }

    @Override
    public String getPlatformName() {
        // Source "GM" is reported as mediation; every other source is reported as plain Admob.
        if ("GM".equals(adSlot.getAdSource())) {
            return "Admob Mediation";
        }
        return "Admob";
    }

    protected boolean isFacebookMediation() {
        String contactorClass = getMediationClassName();
        // True only when the class name is non-empty and starts with the fixed package prefix, so
        // null before a load gives false.
        return !TextUtils.isEmpty(contactorClass) && contactorClass.startsWith("com.google.ads.mediation.facebook");
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        // Acts on the container that getAdView() returns, which subclasses may override; nothing
        // happens without one.
        AdcView adView = getAdView();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        AdcView adView = getAdView();
        if (adView != null) {
            adView.resume();
        }
    }
}
