/*
 * Wraps a w50 built from the context and listener. shouldHandleUrl returns w50's a(url) result
 * unchanged.
 */
package app.webview;

import android.content.Context;

import com.google.android.gms.internal.ads.w50;

public final class UrlInterceptor {

    private final w50 delegate;

    public UrlInterceptor(Context context, InterceptorListener listener) {
        delegate = new w50(context, listener);
    }

    public boolean shouldHandleUrl(String url) {
        return delegate.a(url);
    }
}
