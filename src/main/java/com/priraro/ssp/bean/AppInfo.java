/*
 * Holds app-wide settings from a JSON object; only hbSwitch is kept.
 */
package com.priraro.ssp.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AppInfo implements Serializable {

    /**
     * hbSwitch int 竞价开关
     */
    private int hbSwitch;

    /**
     * Null input gives null; a missing hbSwitch becomes 0, and appName is read but dropped by its
     * empty setter.
     */
    public static AppInfo parse(JSONObject JsonObject) {
        if (JsonObject == null) return null;
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(JsonObject.optString("appName"));
        appInfo.setHbSwitch(JsonObject.optInt("hbSwitch"));
        return appInfo;
    }

    public int getHbSwitch() {
        return hbSwitch;
    }

    public void setHbSwitch(int hbSwitch) {
        this.hbSwitch = hbSwitch;
    }

    public void setAppName(String appName) {
        // ignore
    }
}
