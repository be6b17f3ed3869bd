/*
 * Bridges a RequestBuilder to OkHttp. enqueue builds the request, runs it on the shared client,
 * wraps the outcome in a CallResult and posts delivery to the main handler, so callbacks never run
 * on OkHttp's thread. Network failures, non-2xx replies and exceptions from convert all become
 * error results.
 */
package com.brarinex.base.net.ex.http;

import com.brarinex.base.net.ex.ExHttp;
import com.brarinex.base.net.ex.callback.BaseCallback;
import com.brarinex.base.net.ex.exception.HttpException;
import com.brarinex.base.net.ex.model.CallResult;
import com.brarinex.base.net.ex.request.base.RequestBuilder;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs a built request on ExHttp's client; the callback hears of it on the main thread.
 */
public class HttpCall<T> implements Call<T> {
    private final RequestBuilder<T, ?> builder;

    public HttpCall(RequestBuilder<T, ?> builder) {
        this.builder = builder;
    }

    @Override
    public void enqueue(final BaseCallback<T> callback) {
        ExHttp.getInstance().getOkHttpClient().newCall(builder.createRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(callback, CallResult.<T>error(e));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                CallResult<T> result;
                try {
                    if (!response.isSuccessful()) {
                        // The body is never read for a non-2xx reply, so the response is closed
                        // here; on the 2xx path the body is left to convert.
                        result = CallResult.error(new HttpException(response.code(), response.message()));
                        response.close();
                    } else {
                        result = CallResult.success(callback.convert(response));
                    }
                } catch (Exception e) {
                    // Catches exceptions from convert, so a parse failure reaches onError instead
                    // of escaping into OkHttp.
                    result = CallResult.error(e);
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final BaseCallback<T> callback, final CallResult<T> result) {
        ExHttp.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the throwable decides the branch: a success with a null body still goes to
                // onSuccess.
                if (result.getThrowable() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
