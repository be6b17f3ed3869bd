package com.priraro.ssp.ui.vw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinex.base.AppThread;
import com.priraro.ssp.Releasable;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.R;
import com.priraro.ssp.bean.AdContent;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.platform.adformat.InterstitialAd;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdWebView;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.util.AdJsBridge;

import pl.droidsonroids.gif.GifImageView;

/**
 * Full-screen interstitial. The ad arrives through the static pendingAd, which must be set with
 * setPendingAd before launch; it is not passed in the Intent.
 */
public class BPAdActivity extends FullScreenActivity implements View.OnClickListener {

    private InterstitialAd bpAd;
    private static UniformAd pendingAd;
    private AdcView adcView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_ad);

        UniformAd ad = pendingAd;
        // pendingAd is cleared only when it holds an InterstitialAd. Anything else leaves it in
        // place and this activity closes.
        if (!(ad instanceof InterstitialAd)) {
            finish();
            return;
        }

        bpAd = (InterstitialAd) ad;
        pendingAd = null;

        AdContent.AdDetail material = bpAd.getMaterial();
        adcView = (AdcView) findViewById(R.id.adc_view);
        adcView.setAdSource("BP");
        adcView.setBpAdData(bpAd.getMaterial());

        bpAd.setDisplayView(adcView);
        bindAdContent(material);
        // Must run after bindAdContent, because the video player only exists once material type 2
        // has inflated its stub.
        setupVideoPlayer();

        AdEventTracker.trackFilled(bpAd.getRenderConfig(), bpAd.getAdSlot(), bpAd);
        bpAd.stop();
    }

    private void bindAdContent(AdContent.AdDetail detail) {
        String title = detail.getAdTitle();
        String cta = detail.getCtaButtonText();

        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasCta = !TextUtils.isEmpty(cta);

        // The bottom bar is hidden only when both title and CTA are empty. Otherwise the title is
        // set even if empty, and an empty CTA button is hidden.
        if (!hasTitle && !hasCta) {
            findViewById(R.id.native_bottom_content).setVisibility(View.GONE);
        } else {
            TextView titleView = (TextView) findViewById(R.id.adc_tv_title);
            titleView.setText(title);

            TextView ctaView = (TextView) findViewById(R.id.adc_btn_cta);
            ctaView.setText(cta);
            ctaView.setVisibility(hasCta ? View.VISIBLE : View.GONE);

            adcView.bindCta(ctaView, true);
            adcView.setTvNativeTitle(titleView);
        }

        // 1 inflates the image stub, 2 the video stub, and 4 or 5 the web stub. Any other value
        // inflates nothing, leaving the media area empty.
        int type = detail.getMaterialType();
        if (type == 1) {
            ViewStub imageStub = (ViewStub) findViewById(R.id.vs_ad_image_layout);
            GifImageView gif = (GifImageView) imageStub.inflate();
            gif.setImageDrawable(bpAd.getImage());
        } else if (type == 2) {
            ViewStub videoStub = (ViewStub) findViewById(R.id.vs_ad_video_layout);
            View videoRoot = videoStub.inflate();
            BPJZVideoPlayer player = (BPJZVideoPlayer) videoRoot.findViewById(R.id.native_main_video);
            ImageView voiceView = (ImageView) videoRoot.findViewById(R.id.adc_video_voice);
            adcView.bindVideo(player, voiceView);
        } else if (type == 4 || type == 5) {
            ViewStub webStub = (ViewStub) findViewById(R.id.vs_ad_web_layout);
            FrameLayout webContainer = (FrameLayout) webStub.inflate();
            adcView.setFlWebContainer(webContainer);

            AdWebView webView = bpAd.createWebView();
            bpAd.bindAttachListener();
            webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        }

        findViewById(R.id.adc_close).setOnClickListener(this);
        adcView.setOnAdViewClickListener(new AdcView.AdClickListener() {
            @Override
            public void onAdClick(boolean valid) {
                // Only clicks flagged valid release the WebView and report video progress; others
                // are ignored.
                if (valid) {
                    bpAd.releaseWebView();
                    reportVideoProgress();
                }
            }
        });
    }

    private void setupVideoPlayer() {
        final BPJZVideoPlayer player = adcView.getVideoPlayer();
        if (player != null) {
            Context appCtx = AppThread.getMainContext();
            AdJsBridge.setupVideoAd(appCtx, player, bpAd, new Releasable() {
                @Override
                public void execute() {
                    adcView.updateVoiceIcon();
                }
            });
            // Video always starts muted.
            AdJsBridge.setMuted(player, true);
        }
    }

    private void reportVideoProgress() {
        BPJZVideoPlayer player = adcView.getVideoPlayer();
        if (player != null) {
            // Player times are in milliseconds and are sent as seconds, so 12500 ms becomes 12.5f.
            player.reportProgressEvent(10, player.getCurrentPosition() / 1000.0f, player.getDurationTime() / 1000.0f);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adc_close) {
            finish();
        }
    }

    public void setAdcVisible(boolean visible) {
        adcView.performAdClick(visible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bpAd != null) {
            bpAd.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bpAd != null) {
            bpAd.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bpAd != null) {
            bpAd.startLoadTimeout();
        }
        MagnetManager.getInstance().destroyAd(bpAd);
    }

    public static void setPendingAd(UniformAd material) {
        pendingAd = material;
    }
}
