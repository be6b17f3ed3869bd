/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Shows one full-screen ad: on create it reports shown, impression and the paid event; a tap on
 * the ad reports a click; a rewarded ad grants its reward after REWARD_AFTER_MS on screen; closing
 * (the Close button or back) reports the dismissal.
 */
public class AdActivity extends Activity {
    public static final long REWARD_AFTER_MS = 5000;

    private static Session pending;
    private Session session;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static final class Session {
        final String label;
        final FullScreenContentCallback callback;
        final OnPaidEventListener paidListener;
        final OnUserEarnedRewardListener rewardListener;

        public Session(String label, FullScreenContentCallback callback, OnPaidEventListener paidListener,
                       OnUserEarnedRewardListener rewardListener) {
            this.label = label;
            this.callback = callback;
            this.paidListener = paidListener;
            this.rewardListener = rewardListener;
        }
    }

    public static void start(Activity from, Session session) {
        pending = session;
        from.startActivity(new Intent(from, AdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = pending;
        pending = null;
        if (session == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x1a, 0x23, 0x7e));
        TextView body = new TextView(this);
        body.setText("Test ad: " + session.label);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setOnClickListener(v -> {
            if (session.callback != null) session.callback.onAdClicked();
        });
        root.addView(body, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        if (session.callback != null) {
            session.callback.onAdShowedFullScreenContent();
            session.callback.onAdImpression();
        }
        if (session.paidListener != null) {
            // Every impression pays the same fixed value here; Google Mobile Ads reports the value
            // for this ad.
            session.paidListener.onPaidEvent(new AdValue(AdValue.IMPRESSION_MICROS));
        }
        if (session.rewardListener != null) {
            // Always one "coins" after a fixed delay; in Google Mobile Ads the amount and type
            // come from the ad unit's reward settings.
            handler.postDelayed(() -> session.rewardListener.onUserEarnedReward(new RewardItem(1, "coins")),
                    REWARD_AFTER_MS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (session != null && session.callback != null) {
            session.callback.onAdDismissedFullScreenContent();
        }
    }
}
