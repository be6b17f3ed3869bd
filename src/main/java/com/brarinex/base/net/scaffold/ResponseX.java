package com.brarinex.base.net.scaffold;

import android.text.TextUtils;

import com.brarinex.base.net.ex.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 响应封装类。
 * <p>
 * 封装后端统一响应格式（responseCode、desc、data 三字段），
 * 自动处理 responseCode/code 字段兜底、data 字段经 DataUtil.transform 转换。
 */
public class ResponseX {

    public String desc;

    /**
     * 默认值 -1，响应中既无 responseCode 也无 code 字段时保持该值
     */
    public int responseCode = -1;

    public String data;

    /**
     * 判断请求是否成功。
     * responseCode == 200 或 responseCode == 0 均视为成功。
     */
    public boolean isSuccess() {
        // Both 200 and 0 count as success. The default of -1 never does.
        return responseCode == 200 || responseCode == 0;
    }

    /**
     * 从 JSON 字符串解析 ResponseX。
     * <p>
     * 自动兜底处理：
     * - responseCode / code：优先 responseCode，不存在时用 code 字段
     * - data：经 DataUtil.transform 转换
     */
    public static ResponseX fromJson(String json) throws JSONException {
        ResponseX response = new ResponseX();
        // Null or empty input returns a default instance with desc and data null and responseCode
        // -1, so isSuccess() is false.
        if (TextUtils.isEmpty(json)) {
            return response;
        }

        JSONObject jsonObject = new JSONObject(json);
        response.desc = jsonObject.optString("desc", "");

        // responseCode 字段兜底：code → responseCode
        if (jsonObject.has("responseCode")) {
            response.responseCode = jsonObject.optInt("responseCode", -1);
        } else if (jsonObject.has("code")) {
            response.responseCode = jsonObject.optInt("code", -1);
        }

        // data 字段：经 DataUtil.transform 转换
        if (jsonObject.has("data")) {
            // optString returns a nested object or array as its JSON text, so data is always a
            // string before the transform.
            response.data = jsonObject.optString("data");
            response.data = DataUtil.transform(response.data);
        }

        return response;
    }

    @Override
    public String toString() {
        return "ResponseX{" +
                "desc='" + desc + '\'' +
                ", responseCode=" + responseCode +
                ", data=" + data +
                '}';
    }
}
