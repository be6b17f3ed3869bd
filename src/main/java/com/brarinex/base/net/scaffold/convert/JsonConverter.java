package com.brarinex.base.net.scaffold.convert;

import com.brarinex.base.net.ex.convert.Converter;
import com.brarinex.base.net.scaffold.ResponseX;
import com.brarinex.base.net.scaffold.exception.DataException;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 响应转换器。
 * <p>
 * 将 OkHttp 的 Response 转换为目标类型 T，
 * 支持直接返回 String/JSONObject/JSONArray 原始数据，
 * 也支持解析统一响应包装类 ResponseX。
 *
 * @param <T> 目标类型
 */
public class JsonConverter<T> implements Converter<T> {

    private Class<T> clazz;

    public JsonConverter(Class<T> type) {
        this.clazz = type;
    }

    /**
     * 根据目标类型解析 HTTP 响应体
     *
     * @param response OkHttp Response（ResponseX 分支下会被 close）
     * @param clazz    目标类型
     * @return 解析后的对象
     * @throws DataException 响应码非成功状态
     * @throws JSONException JSON 解析失败
     */
    private T parseClass(Response response, Class<T> clazz) throws DataException, JSONException, IOException {
        // A null target type returns null without reading the body.
        if (clazz == null) {
            return null;
        }

        // body 为 null 时返回 null
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        if (clazz == String.class) {
            return (T) body.string();
        } else if (clazz == JSONObject.class) {
            // Malformed JSON throws JSONException to the caller.
            return (T) new JSONObject(body.string());
        } else if (clazz == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else if (clazz == ResponseX.class) {
            // Only this branch closes the response itself. It closes it before the success check,
            // so the response is already closed when DataException is thrown.
            ResponseX result = ResponseX.fromJson(body.string());
            response.close();
            if (!result.isSuccess()) {
                throw new DataException(result);
            }
            return (T) result;
        } else {
            throw new IllegalArgumentException("unSupported rawType: " + clazz);
        }
    }

    @Override
    public T convert(Response response) throws DataException, JSONException, IOException {
        return parseClass(response, clazz);
    }
}
