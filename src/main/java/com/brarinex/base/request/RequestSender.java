/*
 * Posts an event payload to one of two paths, with device, session and request parameters merged
 * in, and reports the outcome through a BPDataCallback.
 */
package com.brarinex.base.request;

import com.brarinex.base.net.scaffold.callback.CoreJsonObjectCallback;
import com.brarinex.base.tracker.util.TrackerUtil;
import com.brarinex.base.util.DeviceInfoUtil;

import java.util.Map;

/**
 * Uploads an encoded batch of events: send for the in-app channel, sendOut for the out channel.
 */
public class RequestSender {
    public static void send(String payload, BPDataCallback callback) {
        post("evl/events", payload, callback);
    }

    public static void sendOut(String payload, BPDataCallback callback) {
        post("evl/events/out", payload, callback);
    }

    private static void post(String path, String payload, BPDataCallback callback) {
        // The common params go last, so their values (such as ua) win over the session and request ones.
        Map<String, String> params = DeviceInfoUtil.getSessionParams();
        params.putAll(DeviceInfoUtil.getRequestParams());
        params.putAll(DeviceInfoUtil.getCommonParams());
        // trackerType names the tracking host for the upload; data carries the payload and is put
        // last, so no earlier map can overwrite it.
        params.put("trackerType", String.valueOf(TrackerUtil.getTrackerType()));
        params.put("data", payload);
        MagRequestHelper.startRequestAsync("POST", path, params, new CoreJsonObjectCallback(callback));
    }
}
