/*
 * Receives strings that page scripts send through JsBridge.callAndroid; AdWebView implements it.
 */
package com.priraro.ssp.ui;

public interface JsCallHandler {

    public void onJsCall(String msg);
}
