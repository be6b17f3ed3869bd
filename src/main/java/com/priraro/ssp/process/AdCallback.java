/*
 * Callback interface reporting whether a display process produced an ad response.
 */
package com.priraro.ssp.process;

import com.priraro.ssp.request.AdResponse;

/**
 * 广告加载结果回调
 */
public interface AdCallback {
    void onSuccess(AdResponse response);

    void onFail();
}
