/*
 * Reads one ad source per JSON object of a list: a source name, placement id, priority, timing
 * values and creative size. parseList is the only entry point, since the single-object parse is
 * private.
 */
package com.priraro.ssp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSource implements Serializable {

    private String adSource;
    private String placementId;
    private int priority;
    private long cacheTime;
    private long waterfallWaitTime;

    /**
     * 素材宽度
     */
    private int adWidth;

    /**
     * 素材高度
     */
    private int adHeight;

    private int requestType;

    /**
     * Returns null for a null object; otherwise every key is optional, with missing strings
     * becoming empty and missing numbers 0. requestType is assigned directly because it has no
     * setter.
     */
    private static AdSource parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        AdSource adSource = new AdSource();
        adSource.setPlacementId(jsonObject.optString("placementId"));
        adSource.setAdSource(jsonObject.optString("adSource"));
        adSource.setWaterfallWaitTime(jsonObject.optLong("waterfallWaitTime"));
        adSource.setCacheTime(jsonObject.optLong("cacheTime"));
        adSource.setPriority(jsonObject.optInt("priority"));
        adSource.setAdWidth(jsonObject.optInt("adWidth"));
        adSource.setAdHeight(jsonObject.optInt("adHeight"));
        adSource.requestType = jsonObject.optInt("requestType");
        return adSource;
    }

    public static List<AdSource> parseList(JSONArray jsonArray) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null. A non-empty array whose elements are all non-objects still returns an empty list.
        if (jsonArray == null || jsonArray.length() == 0) return null;
        List<AdSource> list = new ArrayList<>(jsonArray.length());
        AdSource adSource;
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            // optJSONObject returns null for non-object elements, which parse turns into null and
            // the check below skips, keeping array order for the rest; for example [1, {...}]
            // gives a one-element list.
            adSource = AdSource.parse(jsonArray.optJSONObject(i));
            if (adSource != null) {
                list.add(adSource);
            }
        }
        return list;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setWaterfallWaitTime(long waterfallWaitTime) {
        this.waterfallWaitTime = waterfallWaitTime;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    public long getWaterfallWaitTime() {
        return waterfallWaitTime;
    }
}
