/*
 * Listener with one method for each of the three outcomes.
 */
package com.brarinex.base.request;

/**
 * Result of an SDK request: the reply's data, an error code from the server, or a network failure.
 */
public interface BPDataCallback {
    void onDataSuccess(String data);

    void onDataError(int code, String message);

    void onNetError(Throwable throwable);
}
