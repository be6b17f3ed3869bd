/* Stand-in for Google Mobile Ads (not served here): only the members the project calls. */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.webkit.WebView;

/** The ads web view client: passes each call on to the client set with b(). */
public class z50 extends l50 {
    private android.webkit.WebViewClient client = new android.webkit.WebViewClient();

    public z50(Context context, WebView webView) {
    }

    public void b(android.webkit.WebViewClient client) {
        this.client = client != null ? client : new android.webkit.WebViewClient();
    }

    @Override
    protected android.webkit.WebViewClient a() {
        return client;
    }
}
