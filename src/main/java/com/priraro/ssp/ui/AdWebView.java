/*
 * Hosts an ad creative in a WebView with JavaScript on and a Java bridge injected under the name
 * "UWNC", so page messages reach a NativeListener through onJsCall. Page navigation goes through a
 * ProxyWebViewClient that is given pageClient as its delegate, and chromeClient drives an optional
 * ProgressBar. Touch handling records when the finger last lifted and decides whether a parent
 * view may take over a gesture. For material type 4, an http(s) navigation within one second of
 * that lift is treated as a user click and opened outside the WebView. Touch and visibility
 * handling stay inactive until setAdMaterialType is called.
 */
package com.priraro.ssp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.webview.ProxyWebViewClient;

import com.priraro.ssp.ui.vw.BPAdActivity;
import com.priraro.ssp.util.AdJsBridge;
import com.priraro.ssp.util.AppAdUtils;

public class AdWebView extends WebView implements JsCallHandler {
    /**
     * Stays -1 until setAdMaterialType is called; while it is -1, onTouchEvent passes events
     * straight through and notifyVisibility sends nothing. Types 4 and 5 get visibility messages,
     * but only type 4 gets click-to-redirect.
     */
    private int adMaterialType = -1;
    private NativeListener nativeListener;
    private ProgressBar loadProgress;
    /**
     * Set when the last over-scroll was clamped at a bound; ACTION_MOVE reads it to let the parent
     * take over the gesture.
     */
    private boolean overScrolled;
    /**
     * Wall-clock milliseconds of the last ACTION_UP. It is zeroed by every type-4 http(s)
     * navigation check, so one tap can open at most one redirect.
     */
    private long lastTouchUpTime;
    private RedirectCallback redirectCallback;

    public AdWebView(Context context) {
        super(context);
        init(context);
    }

    private void configureWebView() {

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);


        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts call UWNC.callAndroid(msg), which JsBridge forwards to onJsCall on this
        // view.
        addJavascriptInterface(new JsBridge(this), "UWNC");

        settings.setAllowFileAccess(true);//允许访问文件
        settings.setAppCacheEnabled(true);//支持应用缓存
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);//启用或禁用DOM缓存
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        settings.setDatabaseEnabled(true);
        // http subresources on https pages are blocked.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);


        // pageClient is not installed directly; it is handed to the proxy client as its delegate.
        ProxyWebViewClient webClient = new ProxyWebViewClient(getContext(), this);
        setWebViewClient(webClient);
        webClient.setDelegateClient(pageClient);
        setWebChromeClient(chromeClient);

    }

    private void init(Context context) {
        configureWebView();
    }

    /**
     * The value is passed unchanged as "status" in an AdVisibleChange call to the page.
     */
    public void notifyVisibility(int visible) {
        if (adMaterialType == 4 || adMaterialType == 5) {
            WebViewJsUtils.notifyVisibility(this, visible);
        }
    }

    /**
     * Runs on the thread that calls JavascriptInterface methods, not the UI thread; messages are
     * dropped while no listener is set.
     */
    @Override
    public void onJsCall(String msg) {
        if (nativeListener != null) {
            nativeListener.onNativeEvent(msg);
        }
    }

    WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            //若用户上一次事件为点击，则判定为用户想要跳转
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
                // Example: finger lifted at t=10000 and the page navigates at t=10400, so interval
                // is 400, inside (0, 1000). The URL then opens via ACTION_VIEW and true stops the
                // WebView from loading it. At t=11500, or once lastTouchUpTime is 0 (interval
                // equals the current time), the WebView loads the page itself.
                if (adMaterialType == 4) {
                    long interval = System.currentTimeMillis() - lastTouchUpTime;
                    // Reset before the test so a later script-driven navigation cannot reuse the
                    // same tap.
                    lastTouchUpTime = 0;
                    // URLs that start with the bridge base URL always load inside the WebView.
                    if (interval > 0 && interval < 1000 && !url.startsWith(AdJsBridge.getBaseUrl())) {
                        Activity activity = AppAdUtils.getInstance().getCurrentActivity();
                        // A null activity or an intent no app can handle throws here and is
                        // swallowed; the finish check and callback still run and true is still
                        // returned.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                        if (activity instanceof BPAdActivity) {
                            activity.finish();
                        }
                        if (redirectCallback != null) {
                            redirectCallback.onRedirect();

                        }
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; no certificate is ever accepted.
            handler.cancel();
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {

            super.onProgressChanged(webView, newProgress);
            // The bar is optional: it is hidden at 100% and shown for any lower value.
            if (loadProgress != null) {
                loadProgress.setProgress(newProgress);
                loadProgress.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true claims the request, but no chooser is opened here.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);


        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    };

    /**
     * WebViewJsUtils.callJs reads this and skips script delivery while it is null.
     */
    public NativeListener getOnNativeListener() {
        return nativeListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Clamped means the content is already at an edge in that direction.
        overScrolled = clampedX || clampedY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the type is unset, there is no parent-intercept control and no tap timestamp.
        if (adMaterialType == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with the parent blocked from intercepting.
                overScrolled = false;
                //禁止父控件截获触摸事件
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                //记录手指抬起的时间戳
                lastTouchUpTime = System.currentTimeMillis();
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // While content can still scroll, the parent stays blocked; after a clamped
                // over-scroll the parent may take the gesture.
                requestDisallowInterceptTouchEvent(!overScrolled);
                break;
            // Cancel and other actions release the parent.
            default:
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(ev);
    }


    public void setAdMaterialType(int adMaterialType1) {
        adMaterialType = adMaterialType1;
    }

    public void setLoadProgress(ProgressBar progress) {
        loadProgress = progress;
    }

    public void setOnAdRedirectCallback(RedirectCallback callback) {
        this.redirectCallback = callback;
    }


    public void setOnNativeListener(NativeListener listener) {
        this.nativeListener = listener;
    }

    /**
     * Receives the raw string from callAndroid; nothing here parses it.
     */
    public interface NativeListener {
        void onNativeEvent(String json);
    }

    /**
     * Fired after a click-driven redirect has left the WebView.
     */
    public interface RedirectCallback {
        void onRedirect();
    }


}
