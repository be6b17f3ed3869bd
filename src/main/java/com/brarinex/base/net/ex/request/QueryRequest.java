/*
 * Appends every parameter to the URL query in insertion order and sends the request, without a
 * body, using the method its subclass fixes.
 */
package com.brarinex.base.net.ex.request;

import com.brarinex.base.net.ex.request.base.RequestBuilder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A request whose parameters travel in the query string.
 */
public abstract class QueryRequest<T> extends RequestBuilder<T, QueryRequest<T>> {
    private final String method;

    protected QueryRequest(String baseUrl, String path, String method) {
        super(baseUrl, path);
        this.method = method;
    }

    @Override
    public Request createRequest() {
        // Query parameters already in the URL are kept and these are added after them, so a
        // repeated name appears twice.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        // The body must be null here, because OkHttp rejects a GET that has a body.
        return newRequestBuilder(urlBuilder.build()).method(method, null).build();
    }
}
