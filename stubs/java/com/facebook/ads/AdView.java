/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a filled load shows a placeholder; attachment logs the impression; a tap, a click. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;

    public interface AdViewLoadConfig {
    }

    public class AdViewLoadConfigBuilder {
        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig() {
            };
        }
    }

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        // Nothing is requested: the fill follows the placement-id rule in AudienceNetworkAds.load,
        // and a fixed text view replaces the downloaded banner creative.
        AudienceNetworkAds.load(this, listener, () -> {
            loaded = true;
            removeAllViews();
            TextView creative = new TextView(getContext());
            creative.setText("Test Audience Network banner");
            creative.setTextColor(Color.WHITE);
            creative.setBackgroundColor(Color.rgb(0x42, 0x67, 0xb2));
            creative.setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            int width = adSize.getWidth() > 0 ? (int) (adSize.getWidth() * density) : LayoutParams.MATCH_PARENT;
            addView(creative, new LayoutParams(width, (int) (adSize.getHeight() * density)));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
