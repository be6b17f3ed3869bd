package com.priraro.ssp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyValue implements Serializable {

    private String key;
    private String value;

    /**
     * type is accepted but not kept.
     */
    public KeyValue(String key, String value, String type) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns null, not an empty list, when the text is not a JSON array. Otherwise it holds one
     * entry per object element, in array order; other elements are skipped.
     */
    public static List<KeyValue> parseList(String jsonString) {
        List<KeyValue> keyValues = null;
        try {
            JSONArray array = new JSONArray(jsonString);
            keyValues = new ArrayList<>(array.length());
            JSONObject currJson;
            for (int i = 0, size = array.length(); i < size; i++) {
                currJson = array.optJSONObject(i);
                if (currJson == null) {
                    continue;
                }
                keyValues.add(new KeyValue(currJson.optString("key"),
                        currJson.optString("value"),
                        currJson.optString("type")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyValues;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
