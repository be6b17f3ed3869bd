/*
 * Keeps one process-wide device id, reading it from preferences or generating and saving it on
 * first use, so it stays the same across launches.
 */
package com.brarinex.base.common;

import android.text.TextUtils;

import com.brarinex.base.util.AppCommonUtil;
import com.brarinex.base.util.CacheDirProvider;
import com.brarinex.base.util.PreferencesHelper;

import java.io.File;

public class DeviceInfoManager {
    private String deviceId;

    /**
     * The holder class defers building the singleton until getInstance first runs, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }

    private DeviceInfoManager() {}

    private void ensureCacheDir() {
        String dir = CacheDirProvider.getCacheDir();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static DeviceInfoManager getInstance() {
        return Holder.INSTANCE;
    }

    private void loadOrCreateDeviceId() {
        ensureCacheDir();
        deviceId = PreferencesHelper.getString("key_sdk_device_id", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }
        // A fresh code has its hyphens stripped before hashing with md5Of16, and the result is
        // persisted so the next launch takes the early return above.
        deviceId = AppCommonUtil.md5Of16(AppCommonUtil.newDeviceCode().replace("-", ""));
        PreferencesHelper.putString("key_sdk_device_id", deviceId);
    }

    public String getDeviceId() {
        // Returns null until initDeviceId has run.
        return deviceId;
    }

    public void initDeviceId() {
        loadOrCreateDeviceId();
    }
}
