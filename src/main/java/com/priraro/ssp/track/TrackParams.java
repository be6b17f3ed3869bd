/*
 * A chainable wrapper over a HashMap. put skips null values, so a null never overwrites an earlier
 * value under the same key. getParams returns the live map, not a copy.
 */
package com.priraro.ssp.track;

import java.util.HashMap;

/**
 * The parameters of one ad tracking event, under the keys the OnThunderTrackListener reads.
 */
public class TrackParams {
    private final HashMap<String, Object> params = new HashMap<>();

    public TrackParams put(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void setAdTaichiRevenue(String revenue) {
        put("ad_taichi_revenue", revenue);
    }

    public void setAdTaichiThreshold(String threshold) {
        put("ad_taichi_threshold", threshold);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
