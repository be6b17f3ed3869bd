/*
 * Maps DataCallback's three outcomes onto the matching BPDataCallback methods, and drops them when
 * no callback was given.
 */
package com.brarinex.base.net.scaffold.callback;

import com.brarinex.base.net.ex.callback.DataCallback;
import com.brarinex.base.request.BPDataCallback;

/**
 * Hands a ResponseX call's outcome to a BPDataCallback.
 */
public class CoreJsonObjectCallback extends DataCallback {
    private final BPDataCallback callback;

    public CoreJsonObjectCallback(BPDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataFailed(int responseCode, String desc, String data) {
        // Only the code and description are passed on; the reply's data string is dropped.
        if (callback != null) callback.onDataError(responseCode, desc);
    }

    @Override
    public void onDataSuccess(String data) {
        if (callback != null) callback.onDataSuccess(data);
    }

    @Override
    public void onRequestFailed(Throwable throwable, String errMsg) {
        // The error message is dropped; only the throwable reaches onNetError.
        if (callback != null) callback.onNetError(throwable);
    }
}
