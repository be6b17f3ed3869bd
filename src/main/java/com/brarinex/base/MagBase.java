/*
 * Entry points for setting up and using the SDK. Both init methods store channel, gaid and either
 * the token or the app name in MagCoreConfig, then run the one-time core setup. That setup
 * prepares threads, the device id, the HTTP client and network monitoring, and only then marks
 * init as done. initEnvCode, isBPInstalled, launchBP and updateConfig require that mark and throw
 * without it, while trackerEvent drops events silently until it is set.
 */
package com.brarinex.base;

import android.content.Context;
import android.text.TextUtils;

import com.brarinex.base.common.DeviceInfoManager;
import com.brarinex.base.net.ex.ExHttp;
import com.brarinex.base.tracker.EventDispatcher;
import com.brarinex.base.util.BoomPlayerUtil;
import com.brarinex.base.util.DeviceInfoUtil;
import com.brarinex.base.util.NetworkMonitor;

import java.util.HashMap;

public class MagBase {
    private static void initCore(Context context) {
        // AppThread is set up first because the network callback below registers with
        // AppThread.getMainContext().
        AppThread.init(context);
        DeviceInfoManager.getInstance().initDeviceId();
        ExHttp.getInstance().init(context);
        NetworkMonitor.registerNetworkCallback(AppThread.getMainContext());
        // A failure while reading the device id or the language is swallowed, so init is still
        // marked done below.
        try {
            MagCoreConfig.deviceId = DeviceInfoManager.getInstance().getDeviceId();
            SdkConfig.lan = DeviceInfoUtil.getLanguage();
        } catch (Exception ignore) {
        }
        // This runs last, so isInitEnded stays false until every step above has run.
        MagCoreChecker.initEnd();
    }

    public static void initWithToken(Context context, String channel, String token, String gaid) {
        // Config fields are written even on a repeat call, so a second initWithToken updates channel, token
        // and gaid without running initCore again.
        boolean initEnded = MagCoreChecker.assertFirstInit(context, channel, token);
        MagCoreConfig.channel = channel;
        MagCoreConfig.token = token;
        MagCoreConfig.gaid = gaid;
        if (initEnded) {
            return;
        }
        initCore(context);
    }

    public static void initEnvCode(int envCode) {
        // Must follow initWithToken or initialize, otherwise this throws.
        MagCoreChecker.assertInit();
        SdkConfig.envCode = envCode;
    }

    public static void initialize(Context context, String appName, String channel, String gaid) {
        // A non-zero version code is set before assertFirstInit so that it skips argument
        // validation, which lets the null token passed next through.
        setVersion(-1, "1.5.1");
        boolean initEnded = MagCoreChecker.assertFirstInit(context, channel, null);
        MagCoreConfig.channel = channel;
        MagCoreConfig.appName = appName;
        MagCoreConfig.gaid = gaid;
        if (initEnded) {
            return;
        }
        initCore(context);
    }

    public static boolean isBPInstalled() {
        MagCoreChecker.assertInit();
        return BoomPlayerUtil.isBoomPlayerInstalled();
    }

    public static void launchBP() {
        MagCoreChecker.assertInit();
        BoomPlayerUtil.launchBoomPlayer();
    }

    public static void setVersion(int versionCode, String versionName) {
        SdkConfig.versionCode = versionCode;
        SdkConfig.versionName = versionName;
    }

    public static void trackerEvent(String eventId, String category, String subCategory,
                                    HashMap<String, Object> eventData) {
        trackerEvent(eventId, category, subCategory, eventData, true);
    }

    public static void trackerEvent(String eventId, String category, String subCategory,
                                    HashMap<String, Object> eventData, boolean evtTrk) {
        // Unlike the other calls, tracking before init neither throws nor queues the event; it is
        // simply dropped.
        if (MagCoreChecker.isInitEnded()) {
            EventDispatcher.track(eventId, category, subCategory, eventData, evtTrk);
        }
    }

    public static void updateConfig(String gaid) {
        MagCoreChecker.assertInit();
        // An empty gaid, or one equal to the stored value, leaves MagCoreConfig.gaid unchanged.
        if (!TextUtils.isEmpty(gaid) && !TextUtils.equals(gaid, MagCoreConfig.gaid)) {
            MagCoreConfig.gaid = gaid;
        }
    }
}
