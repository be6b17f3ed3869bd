/*
 * Collects a URL, headers and parameters through fluent setters that return the subclass type R,
 * then hands itself to ExHttp to run. Subclasses turn the collected parameters into a query string
 * or a form body in createRequest. Both keep insertion order because the maps are linked.
 */
package com.brarinex.base.net.ex.request.base;

import com.brarinex.base.net.ex.ExHttp;
import com.brarinex.base.net.ex.callback.BaseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A request to baseUrl + path with headers and parameters; subclasses say how the parameters
 * travel.
 */
public abstract class RequestBuilder<T, R extends RequestBuilder> {
    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected RequestBuilder(String baseUrl, String path) {
        // The two parts are joined without a separator, so the slash between base and path must
        // come from one of them.
        this.url = baseUrl + path;
    }

    /** A header with a null value is left out. */
    @SuppressWarnings("unchecked")
    public R addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
        return (R) this;
    }

    /** Takes the parameters to send; null values are left out. */
    @SuppressWarnings("unchecked")
    public R build(Map<String, String> paramMap) {
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                if (entry.getValue() != null) {
                    // A later call with the same key overwrites the earlier value; each call adds
                    // to the earlier parameters and never clears them.
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return (R) this;
    }

    protected Request.Builder newRequestBuilder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header rather than addHeader, so each name appears only once in the request.
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    public abstract Request createRequest();

    public void execute(BaseCallback<T> callback) {
        ExHttp.toCall(this).enqueue(callback);
    }
}
