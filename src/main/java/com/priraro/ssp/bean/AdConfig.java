/*
 * Builds the top-level ad configuration from one JSON text: app settings, a threshold config, an
 * ad-space lookup and a render URL. parse always returns an object and fills only what the text
 * holds. AdSpace.parse supplies each entry of the space map, which is keyed by space id.
 */
package com.priraro.ssp.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.priraro.ssp.taichi.LtvConfig;

public class AdConfig implements Serializable {

    private Map<String, AdSpace> spaces = new HashMap<>();
    private AppInfo appInfo;
    private LtvConfig taichiThresholdCpa;
    private String h5RenderAdUrl;

    /**
     * Non-object elements give null from optJSONObject and are skipped. Two spaces with the same
     * spaceId keep only the later one, and a missing spaceId is stored under the empty-string key.
     */
    private static Map<String, AdSpace> parseSpaces(JSONArray jsonArray) {
        if (jsonArray == null) return new HashMap<>();
        int length = jsonArray.length();
        Map<String, AdSpace> map = new HashMap<>();
        AdSpace adSpace;
        for (int i = 0; i < length; i++) {
            adSpace = AdSpace.parse(jsonArray.optJSONObject(i));
            if (adSpace != null) {
                map.put(adSpace.getSpaceId(), adSpace);
            }
        }
        return map;
    }

    public static AdConfig parse(String jsonString) {
        AdConfig adConfig = new AdConfig();
        // Empty or malformed text leaves appInfo, the threshold config and the URL null and the
        // space map empty, so callers get a usable but empty config.
        if (TextUtils.isEmpty(jsonString)) return adConfig;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            adConfig.setAppInfo(AppInfo.parse(jsonObject.optJSONObject("app")));
            adConfig.setTaichiThresholdCpa(LtvConfig.fromJson(jsonObject.optJSONObject("taichiThresholdCPA")));
            Map<String, AdSpace> spaceMap = AdConfig.parseSpaces(jsonObject.optJSONArray("spaces"));
            adConfig.getSpaces().putAll(spaceMap);
            adConfig.setH5RenderAdUrl(jsonObject.optString("h5RenderAdUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adConfig;
    }

    public Map<String, AdSpace> getSpaces() {
        return spaces;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setTaichiThresholdCpa(LtvConfig taichiThresholdCpa) {
        this.taichiThresholdCpa = taichiThresholdCpa;
    }

    public void setH5RenderAdUrl(String h5RenderAdUrl) {
        this.h5RenderAdUrl = h5RenderAdUrl;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getH5RenderAdUrl() {
        return h5RenderAdUrl;
    }

    public LtvConfig getTaichiThresholdCpa() {
        return taichiThresholdCpa;
    }
}
