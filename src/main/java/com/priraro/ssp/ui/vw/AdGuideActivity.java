package com.priraro.ssp.ui.vw;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.priraro.ssp.LayoutRegistry;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.R;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.platform.adformat.AppOpenAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.util.DeviceUtils;
import com.priraro.ssp.util.OpenAdManager;

/**
 * Shows the app-open ad held in OpenAdManager's cached response, with a countdown skip button. It
 * closes straight away when there is no response or the ad is not an AppOpenAd.
 */
public class AdGuideActivity extends FullScreenActivity {

    private CountDownTimer countDownTimer;
    private TextView skipButton;
    private AppOpenAd bpAd;
    private AdcView adcView;

    /**
     * Replaces the base flags rather than adding to them. Only FLAG_FULLSCREEN is set, so the
     * status bar is hidden instead of made transparent.
     */
    @Override
    protected void applyImmersiveFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(ContextCompat.getColor(this, R.color.adc_color_f1f1f1));
        setContentView(root);

        OpenAdManager openAdMgr = OpenAdManager.getInstance();
        AdResponse response = openAdMgr.getAdResponse();
        UniformAd uniformAd = response != null ? response.getUniformAd() : null;

        if (uniformAd instanceof AppOpenAd) {
            bpAd = (AppOpenAd) uniformAd;
            int viewId = LayoutRegistry.getLayoutId(10, "BP");
            bpAd.renderAdWithParams(this, bpAd.getConfig().getSpaceId(), viewId, null);

            adcView = bpAd.getAdView();
            int dp5 = DeviceUtils.dpToPx(this, 5.0f);

            skipButton = new TextView(this);
            skipButton.setGravity(Gravity.CENTER);
            skipButton.setTextColor(Color.WHITE);
            skipButton.setTextSize(12.0f);
            skipButton.setPaddingRelative(dp5 * 3, dp5, dp5 * 3, dp5);
            skipButton.setCompoundDrawablePadding(dp5);
            skipButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.adc_icon_skip_right, 0);
            skipButton.setBackgroundResource(R.drawable.adc_guide_ad_bg);

            RelativeLayout.LayoutParams skipLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            skipLp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            skipLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            skipLp.topMargin = dp5 * 8;
            skipLp.setMarginEnd(dp5 * 3);
            skipButton.setLayoutParams(skipLp);

            if (adcView != null) {
                // A view that still has a parent cannot be added again; addView would throw
                // IllegalStateException. Note that every child of the old parent is removed, not
                // only adcView.
                ViewGroup oldParent = (ViewGroup) adcView.getParent();
                if (oldParent != null) {
                    oldParent.removeAllViews();
                }
                // The ad view goes in first and the skip button is added after it, so the button
                // draws on top. The button is added even when adcView is null.
                root.removeAllViews();
                RelativeLayout.LayoutParams fullLp = new RelativeLayout.LayoutParams(-1, -1);
                adcView.setLayoutParams(fullLp);
                root.addView(adcView);
            }

            root.addView(skipButton);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            startCountDown();
            bpAd.releaseWebView();
        } else {
            finish();
        }
    }

    /**
     * Any running timer is cancelled first, so only one countdown exists. With an interval of 5
     * the timer runs 5000 ms and ticks every 1000 ms. The label shows seconds truncated, so 4999
     * ms reads 4.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        int intervalSec = MagnetManager.getInstance().getOpenAdIntervalSeconds();
        String label = getString(R.string.adc_seconds_skip, intervalSec);
        skipButton.setText(label);

        countDownTimer = new CountDownTimer(intervalSec * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The isFinishing guard stops ticks from touching views or finishing again after a
                // skip.
                if (!isFinishing()) {
                    int remaining = (int) (millisUntilFinished / 1000L);
                    skipButton.setText(getString(R.string.adc_seconds_skip, remaining));
                    // The countdown is cut short as soon as the ad reports it has rendered.
                    if (bpAd != null && bpAd.isRendered()) {
                        finish();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    skipButton.setEnabled(false);
                    finish();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bpAd != null) {
            bpAd.onResume();
            // The same early close applies when the activity returns to the foreground.
            if (bpAd.isRendered()) {
                finish();
            }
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
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Pairs with the releaseWebView call in onCreate.
        if (bpAd != null) {
            bpAd.createWebView();
        }
        adcView = null;
        MagnetManager.getInstance().destroyAd(bpAd);
        // Drops the cached response, so a later launch cannot show the same ad again.
        OpenAdManager.getInstance().releaseAdResponse();
    }

    /**
     * Cancelling here means no onTick or onFinish runs after the user skips. The null check turns
     * the repeat cancel in onDestroy into a no-op.
     */
    @Override
    public void finish() {
        super.finish();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
