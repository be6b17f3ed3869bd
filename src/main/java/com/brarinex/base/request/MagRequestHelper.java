/*
 * Builds and starts asynchronous GET or POST calls for the SDK. startRequestAsync checks the path,
 * then sendRequest takes the routing keys bp_client_ip and trackerType out of the parameter map.
 * getBaseUrl picks a host from trackerType, the test-environment flag and SdkConfig.serverType.
 * The request then gets either an Authorization token header (server type 0) or a ua header (types
 * 1 and 2), the remaining parameters are built in, and execute receives the callback. The caller's
 * map is changed in place, because the routing keys and ua are removed from it.
 */
package com.brarinex.base.request;

import android.text.TextUtils;

import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.SdkConfig;
import com.brarinex.base.net.ex.ExHttp;
import com.brarinex.base.net.ex.request.PostRequest;
import com.brarinex.base.net.ex.request.QueryRequest;
import com.brarinex.base.net.ex.request.base.RequestBuilder;
import com.brarinex.base.net.scaffold.callback.CoreJsonObjectCallback;
import com.brarinex.base.util.AppCommonUtil;

import java.util.Map;

/**
 * 请求门面：依据 {@link SdkConfig#serverType} 选择域名与鉴权方式。
 */
public class MagRequestHelper {


    /**
     * Creates a query-style request on the host returned by getBaseUrl; the generic type is
     * inferred from the call site.
     */
    private static <T> QueryRequest<T> createGetRequest(String path, String trackerType) {
        return ExHttp.newRequest(getBaseUrl(trackerType), path);
    }

    /**
     * trackerType "1" selects the game-log host whatever serverType is. Otherwise serverType 0
     * maps to one host pair, 1 and 2 share another, and any other value returns null. In each
     * branch AppCommonUtil.isTestEnv() chooses between the test host and the live host.
     */
    private static String getBaseUrl(String trackerType) {//1-gamelog域名

        if("1".equals(trackerType)){
            return AppCommonUtil.isTestEnv() ? "https://test-game-log.sdkhost.example/" : "https://game-log.sdkhost.example/";
        }

        switch (SdkConfig.serverType){
            case 0:
                return AppCommonUtil.isTestEnv() ? "https://open-test.sdkhost.example/" : "https://open.sdkhost.example/";
            case 2:
            case 1:
                return AppCommonUtil.isTestEnv() ? "https://test.sdkhost.example/" : "https://mediation.adhost.example/";
            default:
                return null;

        }
    }

    private static void sendRequest(String getOrPost, String path, Map<String, String> paramMap, final CoreJsonObjectCallback callback) {
        // For server type 0 the map must carry the common parameters, detected by the "channel"
        // key; a null map, or one without that key, throws before any request is built.
        if(SdkConfig.serverType == 0){
            if(paramMap == null || !paramMap.containsKey("channel")){
                throw new IllegalArgumentException("paramMap should set common params");
            }
        }

        // These keys only steer host and header choice, so removing them keeps them out of the
        // sent parameters; an absent trackerType comes back null and getBaseUrl falls through to
        // the serverType switch.
        String clientIp = paramMap.remove("bp_client_ip");
        String trackerType = paramMap.remove("trackerType");
        RequestBuilder request = null;
        if ("GET".equals(getOrPost)) {

            request = createGetRequest(path, trackerType);
            switch (SdkConfig.serverType){
                case 0:
                    request.addHeader("Authorization", MagCoreConfig.token);
                    break;
                case 1:
                case 2:
                    // The ua value moves from the parameters into a header, so it is not also sent
                    // as a parameter.
                    request.addHeader("ua", paramMap.remove("ua"));
                    break;
                default:
                    break;

            }

            // The client IP header is added only when a non-empty value was supplied.
            if(!TextUtils.isEmpty(clientIp)){
                request.addHeader("bp_client_ip", clientIp);
            }

            // build runs after every removal, so it receives only the parameters meant for the
            // server.
            request = request.build(paramMap);
        } else if ("POST".equals(getOrPost)) {

            request = createPostRequest(path, trackerType);

            switch (SdkConfig.serverType){
                case 0:
                    request.addHeader("Authorization", MagCoreConfig.token);
                    break;
                case 1:
                case 2:
                    request.addHeader("ua", paramMap.remove("ua"));
                    break;
                default:
                    break;

            }

            if(!TextUtils.isEmpty(clientIp)){
                request.addHeader("bp_client_ip", clientIp);
            }

            request = request.build(paramMap);
        } else {
            // Only the exact uppercase strings "GET" and "POST" are accepted.
            throw new IllegalArgumentException("Request method should be one of [GET, POST]");
        }
        request.execute(callback);
    }

    private static <T> PostRequest<T> createPostRequest(String path, String trackerType) {
        return ExHttp.newBodyRequest(getBaseUrl(trackerType), path);
    }

    public static void startRequestAsync(String getOrPost, final String path, final Map<String, String> paramMap, final CoreJsonObjectCallback callback) {
        // An empty or null path is reported as an initialization problem rather than as a bad
        // argument.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("sdk init incorrect");
        }
        sendRequest(getOrPost, path, paramMap, callback);
    }
}
