/*
 * Runs an OAuth consent page in a WebView. onCreate configures the view and loads the consent
 * address with app id, scope, redirect address and a state from DeviceInfo.generateState(). The
 * WebViewClient watches each page start, and when one begins with the redirect prefix, it reads
 * state and code from the query. It then hands them in an AuthResult to
 * LoginManager.sendLoginAsync and finishes the activity. Navigations are screened by isAllowedUrl,
 * and a back press reports a cancel through LoginManager's callback.
 */
package com.telnovel.boomgame.login;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import app.login.LoginManager;
import auth.AuthResult;
import device.DeviceInfo;
import piano.music.pop.tiles.game.beat.boom.R;

public class BPOAuthLoginActivity extends AppCompatActivity {

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // TextUtils.isEmpty also covers null. The prefix match is on the raw string, so any
            // path or query after the prefix still triggers the login.
            if (!TextUtils.isEmpty(url) && url.startsWith("https://www.portal-one.example/GameCentre/game_auth_cb/")) {

                Uri uri = Uri.parse(url);
                // getQueryParameter returns null for an absent parameter, so a redirect without
                // code still sends an AuthResult whose code is null.
                String state = uri.getQueryParameter("state");
                String code = uri.getQueryParameter("code");
                AuthResult authResult = new AuthResult();
                authResult.source = "byBoomplay";
                authResult.state = state;
                authResult.code = code;
                LoginManager.getInstance().sendLoginAsync(authResult);

                BPOAuthLoginActivity.this.finish();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the load. A null or blocked address and one that fails to parse
            // are all refused; only an allowed address reaches the default, which returns false
            // and lets the WebView load it.
            String targetUrl = request.getUrl() != null ? request.getUrl().toString() : null;
            if (targetUrl == null) {
                return true;
            }
            try {
                if (!isAllowedUrl(targetUrl)) {
                    return true;
                }
            } catch (URISyntaxException e) {
                // unparsable URL: do not load it
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    public boolean isAllowedUrl(String targetUrl) throws URISyntaxException {
        if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
            return false;
        }

        String[] domainWhiteList = new String[]{
                "portal-one.example",
                "portal-two.example",
                "portal-three.example"};

        // new URI throws URISyntaxException on malformed input, which the caller treats as a
        // block. getHost is null when no server part parses, such as for an address with no host.
        URI uri = new URI(targetUrl);
        String targetHost = uri.getHost();
        if (targetHost == null) {
            return false;
        }
        for (String host : domainWhiteList) {
            if (targetHost.endsWith("." + host)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // onCancel runs after super.onBackPressed, so the cancel is reported even as the activity
        // closes.
        LoginManager.getInstance().callback.onCancel();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a view with id login_web_view, or findViewById returns null and the
        // settings call below fails.
        setContentView(R.layout.activity_bpoauth_login);

        final String app_id = "YOUR_APP_ID";
        String response_type = "token";
        String scope = "all";
        String redirect_uri = "https://www.portal-one.example/GameCentre/game_auth_cb/";
        WebView webView = findViewById(R.id.login_web_view);

        final WebSettings settings = webView.getSettings();
        // 让webview支持js能力
        settings.setJavaScriptEnabled(true);
        // 让JavaSript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置支持文件访问
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true); //设置webview推荐使用的窗口
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置webview加载的页面的模式
        // Together with the wide viewport, this zooms out so the page first shows at the screen's
        // width.
        settings.setLoadWithOverviewMode(true);
        // DOM storage lets the consent page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // 设置支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The client is set before loadUrl so the redirect check and URL screening apply from the
        // first load.
        webView.setWebViewClient(webViewClient);

        // Every value except response_type goes through URLEncoder.encode, which in this
        // one-argument form uses the platform default charset and turns spaces into '+'. The state
        // sent here comes back in the redirect's query, where onPageStarted copies it into the
        // AuthResult.
        webView.loadUrl("https://www.portal-one.example/oauth/consent?"
                + "response_type=" + response_type
                + "&app_id=" + URLEncoder.encode(app_id)
                + "&scope=" + URLEncoder.encode(scope)
                + "&redirect_uri=" + URLEncoder.encode(redirect_uri)
                + "&state=" + URLEncoder.encode(DeviceInfo.generateState()));
    }
}
