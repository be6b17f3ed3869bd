/*
 * Sends the two mediation GET requests through MagRequestHelper. Each request starts from the
 * shared common-parameter map and adds its own fields. The JSON reply reaches the caller's
 * BPDataCallback through a CoreJsonObjectCallback wrapper, so callers get their result
 * asynchronously.
 */
package com.priraro.ssp.net;

import com.brarinex.base.AppThread;
import com.brarinex.base.net.scaffold.callback.CoreJsonObjectCallback;
import com.brarinex.base.request.BPDataCallback;
import com.brarinex.base.request.MagRequestHelper;
import com.brarinex.base.util.AppCommonUtil;
import com.priraro.ssp.util.DeviceUtils;

import java.util.Map;

public class MediationRequests {

    /** GET /magnet/mediation/configs */
    public static void requestMediationConfigs(final BPDataCallback callBack) {
        // The returned map is filled in with put below, so it must accept new entries.
        Map<String, String> params = AppCommonUtil.getMediationCommonParams();
        params.put("package_name", AppThread.getMainContext().getPackageName());
        // Orientation is sent as "1" when the main context is landscape and as "2" in every other
        // case.
        params.put("orientation", !DeviceUtils.isLandscape(AppThread.getMainContext()) ? "2" : "1");
        params.put("model_parameters", DeviceUtils.getDeviceInfo());
        MagRequestHelper.startRequestAsync("GET", "magnet/mediation/configs", params, new CoreJsonObjectCallback(callBack));
    }

    /** GET /magnet/mediation/pullAd */
    public static void requestAd(String spaceId, String placementId, int format, final BPDataCallback callBack) {
        Map<String, String> params = AppCommonUtil.getMediationCommonParams();
        params.put("space_id", spaceId);
        params.put("placement_id", placementId);
        // The format number is sent as its decimal string, so 3 becomes "3".
        params.put("format", String.valueOf(format));
        MagRequestHelper.startRequestAsync("GET", "magnet/mediation/pullAd", params, new CoreJsonObjectCallback(callBack));
    }

}
