/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.internal.ads;

import android.content.Context;

import app.webview.InterceptorListener;

/** Decides whether a URL is the ads SDK's to handle: it asks the listener. */
public class w50 {
    private final InterceptorListener listener;

    public w50(Context context, InterceptorListener listener) {
        this.listener = listener;
    }

    public boolean a(String url) {
        return url != null && listener != null && listener.onIntercept(url);
    }
}
