/*
 * An asynchronous call whose outcome goes to a BaseCallback.
 */
package com.brarinex.base.net.ex.http;

import com.brarinex.base.net.ex.callback.BaseCallback;

public interface Call<T> {
    void enqueue(BaseCallback<T> callback);
}
