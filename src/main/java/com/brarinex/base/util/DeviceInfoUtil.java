/*
 * Builds the string maps of device, app, SIM and network values that are sent as parameters with
 * requests. It also gzips text payloads. Common params are rebuilt on every call. Session and
 * request params merge fresh per-call values with one of two lazily built static caches, so the
 * cached values are read once and reused afterwards. The telephony helpers turn a failed or absent
 * TelephonyManager into ABSENT or null instead of throwing.
 */
package com.brarinex.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class DeviceInfoUtil {

    /**
     * Device values copied into every session map; filled by ensureDeviceInfo.
     */
    private static Map<String, String> deviceInfoCache;
    /**
     * App and environment values copied into every request map; filled by ensureAppInfo.
     */
    private static Map<String, String> appInfoCache;

    /**
     * Falls back to MagCoreConfig.deviceId when the settings lookup throws or returns null or an
     * empty string.
     */
    private static String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.System.getString(AppThread.getMainContext().getContentResolver(),
                    Settings.System.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = MagCoreConfig.deviceId;
        }
        return androidId;
    }

    /**
     * Returns the platform's default HTTP user-agent property, or null if it is unset or the
     * lookup throws.
     */
    private static String getUserAgent() {
        try {
            return System.getProperty("http.agent");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns SIM_STATE_ABSENT both when there is no manager and when the query throws, so callers
     * always get a valid state constant.
     */
    private static int getSimState(TelephonyManager tm) {
        if (tm == null) {
            return TelephonyManager.SIM_STATE_ABSENT;

        }
        try {
            return tm.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TelephonyManager.SIM_STATE_ABSENT;
    }

    private static String getSimOperatorName(TelephonyManager tm) {
        try {
            return tm != null ? tm.getSimOperatorName() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no null check here: a null manager makes the call throw, and the catch turns that
     * into null.
     */
    private static String getNetworkOperator(TelephonyManager tm) {
        try {
            return tm.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Not cached, so the network type and config values reflect their state at the time of each
     * call.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", MagCoreConfig.channel);
        params.put("lan", SdkConfig.lan);
        params.put("systemVersionCode", String.valueOf(Build.VERSION.SDK_INT));
        params.put("ua", AppCommonUtil.getAppUA());
        params.put("sdkVersionCode", "151");
        params.put("appVersionCode", String.valueOf(AppCommonUtil.getAppVersionCode()));
        params.put("gaid", MagCoreConfig.gaid);
        params.put("netType", NetworkUtil.getNetworkType());
        params.put("sdkDeviceID", MagCoreConfig.deviceId);
        return params;
    }

    /**
     * Returns a new map each call, so callers can add keys without altering the shared device
     * cache.
     */
    public static Map<String, String> getSessionParams() {
       ensureDeviceInfo();
       Map<String, String> sessionParams = new HashMap<>();
       if (deviceInfoCache != null) {
           sessionParams.putAll(deviceInfoCache);
       }

        sessionParams.put("boomstarid", SdkConfig.boomstarId);
        sessionParams.put("session_id", SdkConfig.sessionId);
        sessionParams.put("common_extend_data", SdkConfig.commonExtendData);
        return sessionParams;
    }

    /**
     * On API 24+ the first entry of the system locale list is used; older releases read the single
     * legacy locale field.
     */
    public static String getLanguage() {
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Resources.getSystem().getConfiguration().getLocales().size() > 0) {
            currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = Resources.getSystem().getConfiguration().locale;
        }
        return currentLocale != null ? currentLocale.getLanguage() : null;
    }

    /**
     * Each call gets a new random UUID and the current epoch-millis timestamp. The cached app
     * values are added after these, and their keys do not overlap.
     */
    public static Map<String, String> getRequestParams() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("request_id", UUID.randomUUID().toString());
        requestParams.put("client_ts", String.valueOf(System.currentTimeMillis()));
        requestParams.put("network_status", String.valueOf(NetworkUtil.getNetworkStatus()));
        ensureAppInfo();
        if (appInfoCache != null) {
            requestParams.putAll(appInfoCache);
        }
        return requestParams;
    }

    /**
     * Values may be null: for example, with no telephony service, the result is sim_state "1"
     * (ABSENT) and nulls for the operator name and mccmnc. HashMap accepts these nulls.
     */
    @SuppressLint("MissingPermission")
    private static Map<String, String> getSimInfo() {
        Map<String, String> result = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) AppThread.getMainContext().getSystemService(Context.TELEPHONY_SERVICE);
        String simState = String.valueOf(getSimState(tm));
        String simOperatorName = getSimOperatorName(tm);
        String mccmnc = getNetworkOperator(tm);
        result.put("sim_state", simState);
        result.put("sim_operator_name", simOperatorName);
        result.put("mccmnc", mccmnc);
        return result;
    }

    /**
     * Returns the default zone's ID string, such as "Asia/Kolkata".
     */
    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }



    /**
     * Synchronized so concurrent first calls build the cache once. The cache is rebuilt only while
     * it is null or empty. After that, later changes to gaid, lan or deviceId are not picked up.
     */
    private static synchronized void ensureDeviceInfo() {
        if (deviceInfoCache != null) {
            if (deviceInfoCache.size() > 0) {
                return;
            }
        }
        deviceInfoCache = new HashMap<>();
        deviceInfoCache.put("android_id", getAndroidId());
        deviceInfoCache.put("device_id", MagCoreConfig.deviceId);
        deviceInfoCache.put("gaid", MagCoreConfig.gaid);
        deviceInfoCache.put("os", "Android");
        deviceInfoCache.put("os_version", Build.VERSION.RELEASE);
        deviceInfoCache.put("lan", SdkConfig.lan);
        deviceInfoCache.put("device_brand", Build.BRAND);
        deviceInfoCache.put("device_model", Build.MODEL);
        // Only mccmnc and the operator name are taken from the SIM info here; sim_state is left
        // out.
        Map<String, String> simInfo = getSimInfo();
        deviceInfoCache.put("mccmnc", simInfo.get("mccmnc"));
        deviceInfoCache.put("sim_operator_name", simInfo.get("sim_operator_name"));
    }

    /**
     * Follows the same build-once rule as ensureDeviceInfo. The time zone, user agent and SIM
     * values are frozen at the first build.
     */
    private static synchronized void ensureAppInfo() {
        if (appInfoCache != null) {
            if (appInfoCache.size() > 0) {
                return;
            }
        }
        appInfoCache = new HashMap<>();
        appInfoCache.put("app_id", MagCoreConfig.appID);
        appInfoCache.put("app_name", MagCoreConfig.appName);
        appInfoCache.put("app_version", AppCommonUtil.getAppVersionName());
        appInfoCache.put("app_version_code", String.valueOf(AppCommonUtil.getAppVersionCode()));
        appInfoCache.put("channel", MagCoreConfig.channel);
        appInfoCache.put("gaid", MagCoreConfig.gaid);
        appInfoCache.put("sdk_version", SdkConfig.sdkVersion);
        appInfoCache.put("os", "Android");
        appInfoCache.put("os_version", Build.VERSION.RELEASE);
        appInfoCache.put("os_api_level", String.valueOf(Build.VERSION.SDK_INT));
        appInfoCache.put("lan", SdkConfig.lan);
        appInfoCache.put("device_id", MagCoreConfig.deviceId);
        appInfoCache.put("timezone", getTimeZoneId());
        appInfoCache.put("ua", getUserAgent());
        appInfoCache.put("android_id", getAndroidId());

        // From the SIM info, this cache takes sim_state and the operator name, but not mccmnc.
        Map<String, String> simInfo = getSimInfo();
        appInfoCache.put("sim_state", simInfo.get("sim_state"));
        appInfoCache.put("sim_operator_name", simInfo.get("sim_operator_name"));

    }

    /**
     * Null or empty input is returned unchanged. Otherwise the text's bytes in the platform
     * default charset (UTF-8 on Android) are compressed, and the result is passed to BytesEncoder.
     */
    public static String gzipEncode(String content) {
        if (content == null || content.length() == 0) {
            return content;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The gzip stream has to be closed before out is read, because closing writes the
            // final compressed block and the trailer.
            if(gzip != null){
                try {
                    gzip.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
            }
        }
        // If write threw, this still encodes whatever bytes the stream had produced.
        return BytesEncoder.encode(out.toByteArray());
    }
}
