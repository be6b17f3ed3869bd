/*
 * renderAd registers this ad with BPAdActivity, starts that activity and tracks the start of
 * display. The view the activity shows is handed in through setDisplayView. releaseWebView,
 * startLoadTimeout and stop each forward one event to the callback when one exists. createWebView
 * returns the inherited webView. onDestroy releases the supplied view and clears the listener, the
 * callback and pending main-thread work.
 */
package com.priraro.ssp.platform.adformat;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdWebView;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.ui.vw.BPAdActivity;

import pl.droidsonroids.gif.GifImageView;

/**
 * Interstitial format shown in BPAdActivity. adView is supplied later through setDisplayView, not
 * built by this class.
 */
public class InterstitialAd extends BoomplayBaseAd {

    public InterstitialAd(AdSpace adSlot, AdSource adSource) {
        super(adSlot, adSource);
    }

    public AdWebView createWebView() {
        return this.webView;
    }

    @Override
    public void bindAttachListener() {
        super.bindAttachListener();
    }

    public void releaseWebView() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    public void startLoadTimeout() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    public void stop() {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    @Override
    public String getRenderStyle() {
        return "Interstitial";
    }


    @Override
    protected void renderAd(Activity activity, String placementID, int reqWidth) {
        super.renderAd(activity, placementID, reqWidth);
        // The callback is created and the ad is registered with setPendingAd before startActivity,
        // so both are in place when BPAdActivity is launched.
        this.callback = this.createCallback();
        BPAdActivity.setPendingAd(this);
        Intent _it = new Intent(activity, BPAdActivity.class);
        activity.startActivity(_it);
        // This is tracked as soon as startActivity returns, which means when the launch is
        // requested rather than when the activity becomes visible.
        AdEventTracker.trackStartShow(renderConfig, adSlot, this);
    }

    public void setDisplayView(AdcView nativeView) {
        // An earlier view is replaced without being released, so onDestroy releases only the view
        // set last.
        this.adView = nativeView;
    }

    @Override
    public void onDestroy() {
        // Works when setDisplayView was never called. The view steps are then skipped and only the
        // fields and handler are cleared.
        image = null;
        if (adView != null) {
            // When native_main_image is present, the cast requires it to be a GifImageView.
            // Clearing the drawable drops the view's reference to the image.
            ImageView adImage = (GifImageView) adView.findViewById(R.id.native_main_image);
            if (adImage != null) {
                adImage.setImageDrawable(null);
            }
            BPJZVideoPlayer videoPlayer = adView.getVideoPlayer();
            if (videoPlayer != null) {
                videoPlayer.releasePlayer();
            }
            releaseWebViewAsync();
            adView.release();
        }
        adView = null;
        listener = null;
        callback = null;
        // Passing null removes every pending callback and message on mainHandler, so no delayed
        // step runs against a destroyed ad.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
