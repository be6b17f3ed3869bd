/* Stand-in for Meta Audience Network (not served here): only the members the project calls. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The "AdChoices" mark of a native ad. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout layout) {
        super(context);
        // A text label only; Audience Network shows a tappable AdChoices icon.
        TextView mark = new TextView(context);
        mark.setText("AdChoices");
        mark.setTextColor(Color.DKGRAY);
        addView(mark);
    }
}
