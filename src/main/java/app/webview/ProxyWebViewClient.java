package app.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.internal.ads.l50;
import com.google.android.gms.internal.ads.z50;

/**
 * Subclass of l50 whose a() returns a z50 built from the given context and WebView.
 * setDelegateClient hands a WebViewClient to that same z50 through its b method.
 */
public final class ProxyWebViewClient extends l50 {

    private final z50 delegate;

    public ProxyWebViewClient(Context context, WebView webView) {
        delegate = new z50(context, webView);
    }

    @Override
    protected WebViewClient a() {
        return delegate;
    }

    public void setDelegateClient(WebViewClient webViewClient) {
        delegate.b(webViewClient);
    }
}
