/*
 * Fallback ad that UniformAd.create returns when no platform class matches the slot's source and
 * ad type. It has no identity and no view, its lifecycle hooks do nothing, and loading always ends
 * in failure.
 */
package com.priraro.ssp.platform;

import android.app.Activity;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;

/**
 * 非法广告
 */

public class InvalidAd extends UniformAd {

    public InvalidAd(AdSpace spaceConfig, AdSource adSlot) {
        super(spaceConfig, adSlot);
    }


    @Override
    public String getAdType() {
        // All six identity getters in this class return null.
        return null;
    }

    @Override
    public String getAdUnit() {
        return null;
    }

    @Override
    public String getRenderStyle() {
        return null;
    }


    @Override
    public String getPlatformName() {
        return null;
    }

    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public String getSpaceId() {
        return null;
    }

    @Override
    public void destroyView(Activity activity) {

    }


    @Override
    public void load() {
        // Fails right away with code 1031. onLoadFailed only notifies when a listener is already
        // set, and it posts the notice to the main thread, so the caller still gets the result
        // asynchronously.
        onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1031, "\u5e7f\u544a\u4f4d\u4fe1\u606f\u65e0\u6548"));
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void renderAd(Activity activity, String spaceId, int layoutID) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back-press handling to the caller.
        return false;
    }



}
