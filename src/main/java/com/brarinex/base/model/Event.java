/*
 * Holds one tracked event plus app and device context, and turns it into a JSON object in one of
 * three layouts. All three layouts carry the id, event id, timestamp, category and sub-category,
 * but under different key names. They differ in which context fields they add: the simple form
 * adds none and the compact form adds network status. The full form adds network status, timezone,
 * app version code, channel and the ext data string.
 */
package com.brarinex.base.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    private String uniqueId;

    private String eventId;

    /**
     * Free-form payload that each serializer copies into a nested JSONObject; when it is null the
     * payload key is left out.
     */
    private HashMap<String, Object> eventData;

    private long timestamp;

    private int priority;

    private String category;

    private String subCategory;

    private long appVersionCode;

    private String appChannel;

    private String timezone;

    private int networkStatus;

    private String extraInfo;

    private String extData;

    public String getAppChannel() {
        return appChannel;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setAppVersionCode(long appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppChannel(String channel) {
        this.appChannel = channel;
    }

    public void setEventData(HashMap<String, Object> eventData) {
        this.eventData = eventData;
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public HashMap<String, Object> getEventData() {
        return eventData;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getExtData() {
        return extData;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getEventId() {
        return eventId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getPriority() {
        return priority;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * org.json drops a key whose value is null, so a null unique id, event id, category or
     * sub-category just leaves that key out. The numeric timestamp is always written, as 0 if it
     * was never set.
     */
    public JSONObject toJsonSimple() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", uniqueId);

            json.put("evtID", eventId);

            json.put("evtTs", timestamp);

            json.put("evtCat", category);

            json.put("evtTrigger", subCategory);

            if (eventData != null)
                json.put("evtData", new JSONObject(eventData));
        } catch (JSONException e) {
            // On a JSONException the keys put so far are kept, and the partly filled object is
            // still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * This is the snake_case layout, in which evt_ext carries extData as a plain string rather
     * than parsed JSON.
     */
    public JSONObject toJsonFull() {
        JSONObject json = new JSONObject();
        try {
            json.put("unid", uniqueId);

            json.put("evt_id", eventId);

            json.put("gen_ts", timestamp);

            json.put("cat", category);

            json.put("sub_cat", subCategory);

            // Network status and app version code are primitives, so they are always written, as 0
            // when never set.
            json.put("network_status", networkStatus);

            json.put("timezone", timezone);

            json.put("app_versioncode", appVersionCode);

            json.put("app_channel", appChannel);

            json.put("evt_ext", extData);

            if (eventData != null)
                json.put("evt_data", new JSONObject(eventData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Like the simple form, but with snake_case names plus network status, and the payload goes
     * under data rather than evtData.
     */
    public JSONObject toJsonCompact() {
        JSONObject json = new JSONObject();
        try {
            json.put("idf", uniqueId);

            json.put("evt_id", eventId);

            json.put("gen_ts", timestamp);

            json.put("cat", category);

            json.put("sub_cat", subCategory);

            json.put("evt_network_status", networkStatus);

            if (eventData != null)
                json.put("data", new JSONObject(eventData));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
