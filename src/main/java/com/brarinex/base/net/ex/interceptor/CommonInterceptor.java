/*
 * Request interceptor that adds one fixed header.
 */
package com.brarinex.base.net.ex.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Marks every SDK request as accepting JSON. */
public class CommonInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // header replaces any Accept value the caller set, so every request goes out with
        // application/json.
        Request request = chain.request().newBuilder().header("Accept", "application/json").build();
        return chain.proceed(request);
    }
}
