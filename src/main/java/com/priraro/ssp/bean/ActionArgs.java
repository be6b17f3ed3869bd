/*
 * Turns a JSON object text into a holder of six string fields read by fixed keys, exposed through
 * getters only; parse is the single way to fill it.
 */
package com.priraro.ssp.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionArgs implements Serializable {

    private String url;
    private String androidPackageName;
    private String phoneNumber;
    private String account;
    private String alternativeLandingPage;
    private String deeplink;

    /**
     * Returns null for null or empty text, and for text that is not a JSON object, because the
     * only throwing call runs before args is assigned. Absent keys come back as empty strings
     * rather than null.
     */
    public static ActionArgs parse(String jsonString) {

        if (TextUtils.isEmpty(jsonString)) return null;

        ActionArgs args = null;

        try {
            JSONObject json = new JSONObject(jsonString);
            args = new ActionArgs();
            args.url = json.optString("url");
            args.androidPackageName = json.optString("androidPackageName");
            args.phoneNumber = json.optString("phoneNumber");
            args.account = json.optString("account");
            args.alternativeLandingPage = json.optString("alternativeLandingPage");
            args.deeplink = json.optString("deeplink");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return args;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public String getAlternativeLandingPage() {
        return alternativeLandingPage;
    }

    public String getAccount() {
        return account;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUrl() {
        return url;
    }
}
