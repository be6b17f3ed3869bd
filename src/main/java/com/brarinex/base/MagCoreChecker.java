package com.brarinex.base;

import android.content.Context;
import android.text.TextUtils;

public class MagCoreChecker {
    /**
     * Volatile so that a flag set by initEnd on one thread is seen by callers on other threads.
     */
    private static volatile boolean initEnded;

    /**
     * Returns whether initialization already ran, and callers skip the core setup when it is true.
     * For example, after setVersion(-1, ...) even a null token passes.
     */
    public static boolean assertFirstInit(Context context, String channel, String token) {
        // Arguments are only validated while no version code has been set
        if (SdkConfig.versionCode != 0)
            return initEnded;
        if (context == null)
            throw new IllegalArgumentException("context can not be null!");
        if (TextUtils.isEmpty(channel))
            throw new IllegalArgumentException("channel can not be empty");
        if (TextUtils.isEmpty(token))
            throw new IllegalArgumentException("token can not be empty");
        return initEnded;
    }

    public static void assertInit() {
        if (!initEnded) {
            throw new RuntimeException("You must init MagBaseSDK first!");
        }
    }

    public static void initEnd() {
        initEnded = true;
    }

    public static boolean isInitEnded() {
        return initEnded;
    }
}
