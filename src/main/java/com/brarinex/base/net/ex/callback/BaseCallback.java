/*
 * Base type for the listener of an HttpCall.
 */
package com.brarinex.base.net.ex.callback;

import com.brarinex.base.net.ex.model.CallResult;

import okhttp3.Response;

/**
 * Receives one call's outcome on the main thread: convert turns the HTTP response into the body,
 * then onSuccess or onError is called.
 */
public abstract class BaseCallback<T> {
    /**
     * Called on the network thread, for 2xx replies only; an exception thrown here becomes an
     * error result.
     */
    public abstract T convert(Response response) throws Exception;

    public abstract void onSuccess(CallResult<T> result);

    /**
     * Does nothing by default, so errors are dropped unless a subclass overrides it.
     */
    public void onError(CallResult<T> result) {
    }
}
