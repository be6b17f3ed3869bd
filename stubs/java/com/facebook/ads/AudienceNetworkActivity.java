/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows one full-screen ad: on create it reports the display and the impression; a tap on the ad
 * reports a click; a rewarded video completes after REWARD_AFTER_MS on screen; closing (the Close
 * button or back) reports the dismissal, and for a rewarded video the close and the activity's
 * end.
 */
public class AudienceNetworkActivity extends Activity {
    public static final long REWARD_AFTER_MS = 5000;

    private static Ad pendingAd;
    private static AdListener pendingListener;
    private Ad ad;
    private AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    static void start(Context context, Ad ad, AdListener listener) {
        pendingAd = ad;
        pendingListener = listener;
        context.startActivity(new Intent(context, AudienceNetworkActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        listener = pendingListener;
        pendingAd = null;
        pendingListener = null;
        if (ad == null) {
            finish();
            return;
        }
        // A coloured panel with a label replaces the creative that Audience Network renders.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x0d, 0x47, 0xa1));
        TextView body = new TextView(this);
        body.setText("Test Audience Network ad");
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(ad);
        });
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        if (listener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) listener).onInterstitialDisplayed(ad);
        }
        if (listener != null) {
            listener.onLoggingImpression(ad);
        }
        if (listener instanceof RewardedVideoAdExtendedListener) {
            // The reward comes from a fixed timer, not from a video playing to its end as in
            // Audience Network.
            handler.postDelayed(() -> ((RewardedVideoAdExtendedListener) listener).onRewardedVideoCompleted(),
                    REWARD_AFTER_MS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (listener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) listener).onInterstitialDismissed(ad);
        } else if (listener instanceof RewardedVideoAdExtendedListener) {
            ((RewardedVideoAdExtendedListener) listener).onRewardedVideoClosed();
            ((RewardedVideoAdExtendedListener) listener).onRewardedVideoActivityDestroyed();
        }
    }
}
