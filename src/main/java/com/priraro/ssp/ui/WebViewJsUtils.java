/*
 * Builds JSON messages and delivers them to a page by loading a "javascript:UWNC.callH5(...)" URL.
 * Each notify or send method assembles a payload, turns it into a string, and passes it to callJs
 * with the command name to invoke. callJs wraps that in an envelope and posts loading to the main
 * thread. Replies to page requests use the command name from NativeCommand.getCallbackWcmd.
 */
package com.priraro.ssp.ui;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.util.NetworkUtil;
import com.priraro.ssp.bean.NativeCommand;
import com.priraro.ssp.platform.adformat.BoomplayBaseAd;
import com.priraro.ssp.ui.webview.DeepLinkOpener;
import com.priraro.ssp.ui.webview.StatusBarUtils;
import com.priraro.ssp.util.DeviceUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsUtils {

    /**
     * Reads the system locale, not the app's, giving a tag such as "en_US", or just "en" when
     * there is no country; returns null if the lookup throws.
     */
    private static String getLanguage() {
        String language = null;
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24, the first entry of the locale list is used, falling back to the
                // single locale field when the list is empty.
                if (Resources.getSystem().getConfiguration().getLocales().size() > 0) {
                    locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    locale = Resources.getSystem().getConfiguration().locale;
                }
            } else {
                locale = Resources.getSystem().getConfiguration().locale;
            }
            language = locale.getLanguage();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                language += "_" + locale.getCountry();
            }
        } catch (Exception e) {
        }
        return language;
    }

    public static void notifyVisibility(WebView webView, int visible) {
        JSONObject wparams = new JSONObject();
        try {
            // Sent with no callback command, so the page is not asked to reply.
            wparams.put("status", visible);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebViewJsUtils.callJs(webView, "AdVisibleChange", wparams.toString(), null);
    }

    public static void notifyLoginState(WebView webView, NativeCommand nativeCommand) {
        JSONObject loginUserInfo = new JSONObject();
        try {
            // Fixed values: the page is always told the user is a non-VIP and logged out.
            loginUserInfo.put("isVip", false);
            loginUserInfo.put("loginState", "LOGOUTED");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject wparams = new JSONObject();
        try {
            wparams.put("loginUserInfo", loginUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebViewJsUtils.callJs(webView, nativeCommand.getCallbackWcmd(), wparams.toString(), null);

    }

    public static void notifyAdData(WebView webView, BoomplayBaseAd adDetail, NativeCommand nativeCommand) {
        // The ad's HTML URL goes out as the raw wparams string, not as JSON.
        callJs(webView, nativeCommand.getCallbackWcmd(), adDetail.getHtmlUrl(), null);
    }

    public static void callJs(final WebView webView, String wcmd, String wparams, String callbackNcmd) {
        // A null view returns silently. In org.json, putting a null value removes the key, so a
        // null callbackNcmd leaves it out of the envelope.
        if (webView == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("wcmd", wcmd);
            // wparams is stored as a string, so the page gets nested encoded JSON, for example
            // {"wcmd":"AdVisibleChange","wparams":"{\"status\":1}"}.
            json.put("wparams", wparams);
            json.put("callbackNcmd", callbackNcmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The envelope is inlined as a JavaScript object literal argument.
        final String script = "javascript:UWNC.callH5(" + json.toString() + ")";
        // A view built with the Application context posts through the app's main handler, and
        // others post through the view; either way loadUrl runs on a later main-thread turn.
        if (webView.getContext() instanceof Application) {
            AppThread.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked when the runnable runs, not when it is queued, so
                    // removing it cancels calls still pending.
                    if (webView instanceof AdWebView) {
                        if (((AdWebView) webView).getOnNativeListener() == null) {
                            return;
                        }
                    }
                    webView.loadUrl(script);
                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView instanceof AdWebView) {
                        if (((AdWebView) webView).getOnNativeListener() == null) {
                            return;
                        }
                    }
                    webView.loadUrl(script);
                }
            });
        }


    }

    public static void sendDeviceInfo(WebView webView, NativeCommand nativeCommand) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceID", MagCoreConfig.deviceId);
            // Manufacturer and model are joined with no separator.
            deviceInfo.put("ua", Build.MANUFACTURER + Build.MODEL);
            deviceInfo.put("channel", MagCoreConfig.channel);
            deviceInfo.put("systemVersionCode", Build.VERSION.SDK_INT);
            deviceInfo.put("uwncVersionCode", 4);
            deviceInfo.put("platform", "Android");
            deviceInfo.put("lan", getLanguage());
            deviceInfo.put("pixelRatio", DeviceUtils.getDensity(AppThread.getMainContext()));
            String netType = NetworkUtil.getNetworkType();
            if (!TextUtils.isEmpty(netType)) {
                // Upper-cased, and omitted entirely when the type is empty.
                deviceInfo.put("netType", netType.toUpperCase());
            }
            int[] resolutionSize = DeviceUtils.getScreenResolution();
            deviceInfo.put("screenWidth", resolutionSize[0]);
            deviceInfo.put("screenHeight", resolutionSize[1]);
            // Window size is reported as equal to the screen resolution.
            deviceInfo.put("windowWidth", resolutionSize[0]);
            deviceInfo.put("windowHeight", resolutionSize[1]);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(AppThread.getMainContext());
            deviceInfo.put("statusBarHeight", statusBarHeight);

            // Example: if 76 dp converts to 228 px and the status bar is 72 px,
            // navigationBarHeight is sent as 156.
            int styleBarHeight = DeviceUtils.dpToPx(AppThread.getMainContext(), 76.0F);

            deviceInfo.put("navigationBarHeight", styleBarHeight - statusBarHeight);
            deviceInfo.put("safeBottomAreaHeight", 0);

            deviceInfo.put("performanceLevel", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray availableNcmds = new JSONArray();
        // The page learns which native commands it may call from DeepLinkOpener.jsMethodNames, in
        // that order.
        for (String ncmd : DeepLinkOpener.jsMethodNames) {
            availableNcmds.put(ncmd);
        }

        JSONObject wparams = new JSONObject();
        try {
            wparams.put("deviceInfo", deviceInfo);
            wparams.put("availableNcmds", availableNcmds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(webView, nativeCommand.getCallbackWcmd(), wparams.toString(), null);
    }
}
