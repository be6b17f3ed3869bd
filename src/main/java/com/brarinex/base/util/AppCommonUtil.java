/*
 * Derives the app version, the user agent and hashing helpers from the package manager and the
 * shared config, and builds the parameter map for mediation requests.
 */
package com.brarinex.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.SdkConfig;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

/**
 * App and device values shared by the SDK requests.
 */
public class AppCommonUtil {

    /** envCode 1 selects the test servers; 0 (release) the production ones. */
    public static boolean isTestEnv() {
        return SdkConfig.envCode == 1;
    }

    /**
     * Null when the lookup fails, which makes the version getters fall back to 0 and the empty
     * string.
     */
    private static PackageInfo packageInfo() {
        try {
            Context context = AppThread.getMainContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getAppVersionCode() {
        PackageInfo info = packageInfo();
        // getLongVersionCode needs API 28; it combines the major and minor version codes into one
        // long.
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static String getAppUA() {
        // Example: package com.a.b at version 1.2 on Android 13, model X, gives com.a.b/1.2
        // (Linux; Android 13; X).
        return AppThread.getMainContext().getPackageName() + "/" + getAppVersionName()
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** A fresh random code; DeviceInfoManager hashes and stores it once. */
    public static String newDeviceCode() {
        return UUID.randomUUID().toString();
    }

    /** The middle 16 hex digits of the MD5 of the text. */
    public static String md5Of16(String text) {
        try {
            // MD5 gives 16 bytes, so 32 hex digits; substring(8, 24) keeps characters 8 through 23
            // and drops 8 from each end.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.substring(8, 24);
        } catch (Exception e) {
            // UTF-8 and MD5 are always available, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The parameters every mediation request carries; the map is the caller's to extend. */
    public static Map<String, String> getMediationCommonParams() {
        Map<String, String> params = DeviceInfoUtil.getCommonParams();
        // Added after the common parameters, so these two keys overwrite any common values with
        // the same name.
        params.put("app_id", MagCoreConfig.appID);
        params.put("sdk_version", SdkConfig.versionName);
        return params;
    }
}
