/*
 * Exposes an object named "js" to JavaScript in a WebView. The page calls js.callAndroid(name,
 * args), and each call is routed either to a schema-and-package launch built from a KeyValue list
 * or to ActionLauncher with a parsed ActionInfo. The Activity given to initJsCallAndroid is the
 * one used for every launch that bridge performs.
 */
package com.priraro.ssp.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.priraro.ssp.bean.ActionInfo;
import com.priraro.ssp.bean.KeyValue;

import java.util.List;

public class JsBridge {

    /**
     * Intent extra key under which ActionLauncher passes the page URL to WebViewCommonActivity.
     */
    public static final String URL_KEY = "url_key";
    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initJsCallAndroid(Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.getSettings()
                .setJavaScriptEnabled(true);
        // JavaScript is enabled before the interface is registered; page scripts reach the bridge
        // by the name "js".
        webView.addJavascriptInterface(new JsBridge(activity), "js");
    }

    /**
     * Runs on a WebView background thread rather than the main thread. jsFuncName must not be
     * null. Any name starting with "deepLink", e.g. "deepLinkOpen", takes the first branch; only
     * the exact name "RA" takes the second; other names are ignored.
     */
    @JavascriptInterface
    public void callAndroid(String jsFuncName, String args) {
        if (jsFuncName.indexOf("deepLink") == 0) {
            // 解析 js 发送过来的数据，按 schema 和包名执行跳转。
            List<KeyValue> list = KeyValue.parseList(args);
            dispatchDeepLink(list);
        } else if ("RA".equals(jsFuncName)) {
            ActionInfo actionInfo = ActionInfo.parse(args);
            ActionLauncher.handleAction(activity, actionInfo);
        }
    }

    /**
     * Matching is by position: the schema must be the first entry and packageName the second. For
     * example, [schema, packageName] launches, while the same pair in reverse order launches
     * nothing. Both values must be non-empty.
     */
    private void dispatchDeepLink(List<KeyValue> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        String schema = null, packageName = null;
        if (list.get(0)
                .getKey()
                .equals("schema")) {
            schema = list.get(0)
                    .getValue();
        }
        if (list.size() > 1 && list.get(1)
                .getKey()
                .equals("packageName")) {
            packageName = list.get(1)
                    .getValue();
        }

        if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(packageName)) {
            Uri dataUri = Uri.parse(schema);
            Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Launch failures, such as the package not handling the schema, are swallowed.
                activity.startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }

}
