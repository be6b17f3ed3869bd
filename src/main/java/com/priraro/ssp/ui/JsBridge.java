/*
 * Gives page scripts a callAndroid method and forwards each string to the handler, dropping it
 * when the handler is null.
 */
package com.priraro.ssp.ui;

import android.webkit.JavascriptInterface;

public class JsBridge {
    private JsCallHandler handler;

    public JsBridge(JsCallHandler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void callAndroid(String msg) {

        if (handler != null) {
            handler.onJsCall(msg);
        }

    }
}
