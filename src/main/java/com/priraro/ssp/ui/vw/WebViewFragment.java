package com.priraro.ssp.ui.vw;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brarinex.base.AppThread;
import com.priraro.ssp.R;
import com.priraro.ssp.ui.webview.DeepLinkOpener;
import com.priraro.ssp.ui.webview.JsBridge;

import java.util.List;

/**
 * Fragment that owns a WebView. Its host must be a WebViewCommonActivity, or the cast in onAttach
 * throws ClassCastException. Nothing loads until loadPageIfReady is called.
 */
public class WebViewFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;
    private View rootView;
    private String url;
    private WebViewCommonActivity host;
    private WebContentHeightListener heightListener;
    private boolean pageLoaded;
    private InputMethodManager inputMethodManager;

    public interface WebContentHeightListener {
        @JavascriptInterface
        void onGetWebContentHeight(WebView view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (WebViewCommonActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is recreated. A reused view must be detached from its old
        // container first, or adding it again throws.
        if (rootView == null) {
            // From API 28, processes cannot share a WebView data directory, so a non-main process
            // uses its own name as a suffix, set before the layout inflates the WebView. The call
            // throws if WebView is already initialized in this process; that exception is
            // swallowed.
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = findProcessName(host);
                String pkgName = AppThread.getMainContext().getPackageName();
                if (!pkgName.equals(processName)) {
                    try {
                        WebView.setDataDirectorySuffix(processName);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            rootView = inflater.inflate(R.layout.web_common_layout, container, false);
            initViews(rootView);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View root) {
        webView = root.findViewById(R.id.webView);
        progressBar = root.findViewById(R.id.progress_bar);
        inputMethodManager = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Finds this process's name by matching its pid. Returns null when any lookup step yields
     * nothing.
     */
    private String findProcessName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            if (p != null && p.pid == android.os.Process.myPid()) {
                return p.processName;
            }
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }

    private void loadPageUrl(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    public void loadPageIfReady() {
        // Runs at most once, because pageLoaded is set only at the end. It does nothing after
        // destroyWebView has nulled the view.
        if (webView == null || pageLoaded) {
            return;
        }

        Bundle args = getArguments();
        url = args != null ? args.getString("url_key") : null;

        // The bridge and settings are applied before loadUrl, so the first page already sees them.
        JsBridge.initJsCallAndroid(host, webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        configureWebSettings();
        loadPageUrl(url);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the first ACTION_DOWN, so holding back does not pop several
                // entries. It goes back in history, or closes the host when there is none.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else if (host != null) {
                        host.finish();
                    }
                    return true;
                }
                return false;
            }
        });

        pageLoaded = true;
    }

    /**
     * Reached from both the host's onDestroy and this fragment's onDestroy. Nulling webView makes
     * the second call and any later load a no-op.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearAnimation();
            webView.clearView();
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        inputMethodManager = null;
    }

    WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap icon) {
            super.onPageStarted(view, pageUrl, icon);
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            if (heightListener != null) {
                heightListener.onGetWebContentHeight(view);
            }
            super.onPageFinished(view, pageUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
            String scheme = "https";
            // Only http(s) URLs load in the WebView. Everything else, including null or empty,
            // goes to DeepLinkOpener, and returning true stops the WebView from loading it.
            if (!TextUtils.isEmpty(pageUrl) && (pageUrl.startsWith(scheme) || pageUrl.startsWith("http"))) {
                return super.shouldOverrideUrlLoading(view, pageUrl);
            }
            DeepLinkOpener.openUrl(getActivity(), pageUrl);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; there is no path that proceeds.
            handler.cancel();
        }
    };

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            progressBar.setProgress(progress);
            // The bar is hidden at exactly 100 and shown at any other value.
            progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            notifyTitle(pageTitle);
        }

        // Returning true means the page's script stays blocked until result.confirm() or
        // result.cancel() is called.
        @Override
        public boolean onJsAlert(WebView view, String alertUrl, String message, final JsResult result) {
            new AlertDialog.Builder(webView.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String confirmUrl, String message, final JsResult result) {
            new AlertDialog.Builder(webView.getContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }
    };

    private void notifyTitle(String pageTitle) {
        // Empty titles, and titles starting with http, never replace the header text.
        if (host != null && !TextUtils.isEmpty(pageTitle) && !pageTitle.startsWith("http")) {
            host.setTitleText(pageTitle);
        }
    }

    private boolean isKeyboardShowing() {
        // The decor view is checked first, before the focus lookup that depends on it.
        return host.getWindow().peekDecorView() != null
                && inputMethodManager.isActive()
                && host.getWindow().getCurrentFocus() != null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isKeyboardShowing()) {
            // 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(host.getCurrentFocus().getWindowToken(), 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host may already have destroyed the WebView, and any error during teardown is
        // ignored.
        try {
            destroyWebView();
        } catch (Exception e) {
            // ignore
        }
    }
}
