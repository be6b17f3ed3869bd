/*
 * Describes one ad space parsed from a JSON object: identifiers, request mode, a numeric format
 * and its list of ad sources. getAdType turns the format, and for banners the source name, into a
 * type string.
 */
package com.priraro.ssp.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AdSpace implements Serializable {

    /**
     * 广告位分组id
     */
    private String groupId;
    /**
     * 广告广告位id
     */
    private String spaceId;
    /**
     * 广告广告位名称
     */
    private String spaceName;
    /**
     * 广告模板id
     */
    private String templateId;
    /**
     * 广告请求模式
     */
    private int requestMode;
    /**
     * 并行请求等待时间
     */
    private int fanoutWaitTime;
    /**
     * 1:原生
     * 2:插屏
     * 3:激励
     * 4:banner
     * 5:开屏
     */
    private int format;
    /**
     * 广告位尺寸
     */
    private String size;

    /**
     * The default of 1 applies only to instances not built by parse, which always overwrites it
     * with optInt, giving 0 when the key is missing.
     */
    private int cacheSwitch = 1;

    /**
     * 对应 {@link AdSource}
     */
    private List<AdSource> adSources;

    /**
     * Null input gives null; otherwise every key is optional, with empty strings and zeros for
     * missing ones. adSources is null when the array is missing or empty, as AdSource.parseList
     * returns.
     */
    public static AdSpace parse(JSONObject JsonObject) {
        if (JsonObject == null) return null;
        AdSpace adSpace = new AdSpace();
        adSpace.setGroupId(JsonObject.optString("groupId"));
        adSpace.setSpaceId(JsonObject.optString("spaceId"));
        adSpace.setSpaceName(JsonObject.optString("spaceName"));
        adSpace.setTemplateId(JsonObject.optString("templateId"));
        adSpace.setRequestMode(JsonObject.optInt("requestMode"));
        adSpace.setFanoutWaitTime(JsonObject.optInt("fanoutWaitTime"));
        adSpace.setFormat(JsonObject.optInt("format"));
        adSpace.setSize(JsonObject.optString("size"));
        adSpace.setCacheSwitch(JsonObject.optInt("cacheSwitch"));
        adSpace.setAdSources(AdSource.parseList(JsonObject.optJSONArray("adSources")));
        return adSpace;
    }

    /**
     * Maps formats 1 to 5 to fixed strings and any other value to the empty string. adSource is
     * read only for format 4, where a source named BP gives native_banner and any other gives
     * banner; a null adSource there throws NullPointerException, while the other formats ignore
     * it.
     */
    public String getAdType(AdSource adSource) {
        if (format == 1) {
            return "native";
        } else if (format == 2) {
            return "interstitial";
        } else if (format == 3) {
            return "reward";
        } else if (format == 4) {
            return "BP".equals(adSource.getAdSource()) ? "native_banner" : "banner";
        } else if (format == 5) {
            return "open";
        }
        return "";
    }

    public List<AdSource> getAdSources() {
        return adSources;
    }

    public void setCacheSwitch(int cacheSwitch) {
        this.cacheSwitch = cacheSwitch;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAdSources(List<AdSource> adSources) {
        this.adSources = adSources;
    }

    public int getCacheSwitch() {
        return cacheSwitch;
    }

    public void setFanoutWaitTime(int fanoutWaitTime) {
        this.fanoutWaitTime = fanoutWaitTime;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getFanoutWaitTime() {
        return fanoutWaitTime;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public int getFormat() {
        return format;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSize() {
        return size;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * 请求模式是否为 2
     *
     * @return true 是
     */
    public boolean isRequestModeTwo() {
        // A missing requestMode parses to 0, so this returns false for it.
        return requestMode == 2;
    }
}
