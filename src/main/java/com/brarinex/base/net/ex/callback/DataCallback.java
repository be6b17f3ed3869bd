/*
 * Parses each response body into a ResponseX and reports the outcome in plain terms. On success
 * only the data field is handed over, and server-side data errors go to onDataFailed with code,
 * description and data. Every other failure goes to onRequestFailed with a short fixed message.
 */
package com.brarinex.base.net.ex.callback;

import com.brarinex.base.net.ex.exception.CacheException;
import com.brarinex.base.net.ex.exception.HttpException;
import com.brarinex.base.net.ex.model.CallResult;
import com.brarinex.base.net.scaffold.ResponseX;
import com.brarinex.base.net.scaffold.convert.JsonConverter;
import com.brarinex.base.net.scaffold.exception.DataException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;

import org.json.JSONException;

public abstract class DataCallback extends BaseCallback<ResponseX> {
    @Override
    public final ResponseX convert(Response response) throws DataException, JSONException, IOException {
        return new JsonConverter<>(ResponseX.class).convert(response);
    }

    public abstract void onDataFailed(int responseCode, String desc, String data);

    public abstract void onDataSuccess(String data);

    public abstract void onRequestFailed(Throwable throwable, String errMsg);

    @Override
    public final void onError(CallResult<ResponseX> result) {
        // The base handling runs first, before the throwable is classified.
        super.onError(result);
        Throwable t = result.getThrowable();
        String errorMsg = null;
        // Order matters here: UnknownHostException, ConnectException and SocketTimeoutException
        // are all IOException subclasses. They must be tested before the general IOException
        // branch, or they would get its generic message.
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            errorMsg = "network connect failed";
        } else if (t instanceof SocketTimeoutException) {
            errorMsg = "request timeout";
        } else if (t instanceof IOException) {
            errorMsg = "request failed";
        } else if (t instanceof HttpException) {
            errorMsg = "request error";
        } else if (t instanceof CacheException) {
            errorMsg = "cache data exception";
        } else if (t instanceof JSONException) {
            errorMsg = "data json format exception";
        } else if (t instanceof DataException) {
            // A DataException carries the parsed ResponseX, and this branch returns early so that
            // onRequestFailed is not called as well.
            ResponseX responseX = ((DataException) t).getResponseX();
            onDataFailed(responseX.responseCode, responseX.desc, responseX.data);
            return;
        }
        if (errorMsg != null) {
            onRequestFailed(t, errorMsg);
        } else {
            // A throwable that matches none of the branches is reported as unknown, and its stack
            // trace is printed.
            onRequestFailed(t, "unknown exception");
            t.printStackTrace();
        }
    }

    @Override
    public final void onSuccess(CallResult<ResponseX> result) {
        onDataSuccess(result.getBody().data);
    }
}
