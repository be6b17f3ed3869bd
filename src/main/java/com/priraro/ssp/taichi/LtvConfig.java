/*
 * Holds five one-day ad revenue thresholds, one for each band from the top 10 to the top 50
 * percent, read as text from a JSON object.
 */
package com.priraro.ssp.taichi;

import org.json.JSONObject;

public class LtvConfig {

    /**
     * Kept exactly as read. LtvReporter parses these strings and treats anything it cannot parse
     * as 0.
     */
    private String top10Percent;
    private String top20Percent;
    private String top30Percent;
    private String top40Percent;
    private String top50Percent;

    public LtvConfig(){

    }

    /**
     * Returns null only for a null object. Keys missing from the JSON come back from optString as
     * empty strings, and values stay unparsed text, so callers must convert them and handle values
     * that are not numbers.
     */
    public static LtvConfig fromJson(JSONObject obj){
        if(null == obj){
            return null;
        }
        LtvConfig config = new LtvConfig();
        config.setTop10Percent(obj.optString("adLTVOneDayTop10Percent"));
        config.setTop20Percent(obj.optString("adLTVOneDayTop20Percent"));
        config.setTop30Percent(obj.optString("adLTVOneDayTop30Percent"));
        config.setTop40Percent(obj.optString("adLTVOneDayTop40Percent"));
        config.setTop50Percent(obj.optString("adLTVOneDayTop50Percent"));
        return config;
    }

    public String getTop10Percent() {
        return top10Percent;
    }

    public void setTop10Percent(String top10Percent) {
        this.top10Percent = top10Percent;
    }

    public String getTop20Percent() {
        return top20Percent;
    }

    public void setTop20Percent(String top20Percent) {
        this.top20Percent = top20Percent;
    }

    public String getTop30Percent() {
        return top30Percent;
    }

    public void setTop30Percent(String top30Percent) {
        this.top30Percent = top30Percent;
    }

    public String getTop40Percent() {
        return top40Percent;
    }

    public void setTop40Percent(String top40Percent) {
        this.top40Percent = top40Percent;
    }

    public String getTop50Percent() {
        return top50Percent;
    }

    public void setTop50Percent(String top50Percent) {
        this.top50Percent = top50Percent;
    }
}
