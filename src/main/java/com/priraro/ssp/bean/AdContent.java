/*
 * Wraps one ad response: the raw JSON text is kept alongside an AdDetail parsed from it, and getAd
 * parses the text again whenever the stored detail is null. AdDetail copies a fixed set of keys
 * into typed fields, while several setters called during parsing discard their values.
 */
package com.priraro.ssp.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdContent implements Serializable {

    /**
     * Returns null only for null or empty text. Malformed text still yields an AdContent whose
     * detail is null and whose raw text is kept, so a later getAd call retries from that text.
     */
    public static AdContent parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return null;
        AdContent adContent = new AdContent();
        adContent.setRawJson(jsonString);
        adContent.setAd(AdDetail.parse(jsonString));
        return adContent;
    }

    private AdDetail ad;
    /**
     * Source text for the lazy reparse in getAd; setting it does not refresh an ad that was
     * already parsed.
     */
    private String rawJson;

    public String getRawJson() {
        return rawJson;
    }

    public void setAd(AdDetail ad) {
        this.ad = ad;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public AdDetail getAd() {
        // The retry runs on every call while parsing keeps failing, because a null result is
        // stored back and checked again; any exception during it is swallowed and null is
        // returned.
        if (ad == null) {
            try {
                // 延迟从原始 json 解析
                ad = AdDetail.parse(rawJson);
            } catch (Exception ignored) {
            }
        }
        return ad;
    }

    /**
     * Typed view of one ad's fields; instances come from parse, and the setters let callers
     * overwrite individual values afterwards.
     */
    public static class AdDetail implements Serializable {
        private String adTargetRA;
        /**
         * 标题
         */
        private String adTitle;
        /**
         * 素材
         */
        private String materialCoverUrl;
        /**
         * 扩展图片比例参数
         */
        private String additionalCreativeRA;

        /**
         * 素材类型
         */
        private int materialType;

        /**
         * 竞价金额
         */
        private String bid;

        /**
         * 点击按钮文本
         */
        private String ctaButtonText;

        /**
         * 创意类型
         */
        private int adCreativeType;

        private String adId;

        /**
         * Null text gives null, as does text that is not a JSON object. Missing string keys become
         * empty strings and missing int keys become 0, so an ad without materialType reports 0.
         */
        public static AdDetail parse(String jsonString) {
            if (jsonString == null) return null;
            AdDetail adDetail = null;
            try {
                JSONObject json = new JSONObject(jsonString);
                adDetail = new AdDetail();
                // adName, extend, materialFormat and advertiserName go to setters that keep
                // nothing, so those values are read but not retained.
                adDetail.setAdName(json.optString("adName"));
                adDetail.setTrackId(json.optString("trackId"));
                adDetail.setAdId(json.optString("adId"));
                adDetail.setResourceURL(json.optString("resourceURL"));
                adDetail.setExtend(json.optString("extend"));
                adDetail.setAdTitle(json.optString("adTitle"));
                adDetail.setMaterialType(json.optInt("materialType"));
                adDetail.setMaterialCoverUrl(json.optString("materialCoverUrl"));
                adDetail.setMaterialFormat(json.optString("materialFormat"));
                // bid stays a string exactly as sent; no numeric conversion happens here.
                adDetail.setBid(json.optString("bid"));
                adDetail.setCtaButtonText(json.optString("ctaButtonText"));
                adDetail.setAdTargetRA(json.optString("adTargetRA"));
                adDetail.setAdditionalCreativeRA(json.optString("additionalCreativeRA"));
                adDetail.setAdvertiserName(json.optString("advertiserName"));
                adDetail.setAdCreativeType(json.optInt("adCreativeType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return adDetail;
        }

        public int getAdCreativeType() {
            return adCreativeType;
        }

        public void setAdCreativeType(int adCreativeType) {
            this.adCreativeType = adCreativeType;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        /**
         * Discards its argument; no field holds the ad name.
         */
        public void setAdName(String adName) {
        }

        public String getAdId() {
            return adId;
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }

        public String getAdTargetRA() {
            return adTargetRA;
        }

        public void setAdTargetRA(String adTargetRA) {
            this.adTargetRA = adTargetRA;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public String getAdditionalCreativeRA() {
            return additionalCreativeRA;
        }

        public void setAdditionalCreativeRA(String additionalCreativeRA) {
            this.additionalCreativeRA = additionalCreativeRA;
        }

        public String getBid() {
            return bid;
        }

        /**
         * Keeps nothing; the advertiserName read in parse is not stored.
         */
        public void setAdvertiserName(String advertiserName) {
        }

        public String getCtaButtonText() {
            return ctaButtonText;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getMaterialCoverUrl() {
            return materialCoverUrl;
        }

        public void setCtaButtonText(String ctaButtonText) {
            this.ctaButtonText = ctaButtonText;
        }

        public int getMaterialType() {
            return materialType;
        }

        /**
         * Keeps nothing; the extend value read by parse is dropped here.
         */
        public void setExtend(String ignore) {
        }

        /**
         * 资源地址。
         */
        private String resourceURL;

        /**
         * 追踪id。
         */
        private String trackId;

        public String getResourceURL() {
            return resourceURL;
        }

        public void setMaterialCoverUrl(String materialCoverUrl) {
            this.materialCoverUrl = materialCoverUrl;
        }

        public String getTrackId() {
            return trackId;
        }

        /**
         * Keeps nothing; the materialFormat value from parse is dropped.
         */
        public void setMaterialFormat(String ignore) {

        }

        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }
    }
}
