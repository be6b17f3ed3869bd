/*
 * Sends the parameters as a URL-encoded form body.
 */
package com.brarinex.base.net.ex.request;

import com.brarinex.base.net.ex.request.base.RequestBuilder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** A POST request whose parameters travel as a form body. */
public class PostRequest<T> extends RequestBuilder<T, PostRequest<T>> {
    public PostRequest(String baseUrl, String path) {
        super(baseUrl, path);
    }

    @Override
    public Request createRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        // HttpUrl.get throws IllegalArgumentException when baseUrl + path is not a valid http or
        // https URL, so a bad base URL fails here, when the request is built.
        return newRequestBuilder(HttpUrl.get(url)).post(body.build()).build();
    }
}
