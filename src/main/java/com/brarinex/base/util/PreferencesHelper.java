/*
 * Static getters and putters over one private SharedPreferences file, which is looked up again
 * through AppThread's main context on every call. Getters return defValue when the key is absent.
 * Putters and remove go through apply, so a later read in the process sees the new value at once
 * while the disk write happens in the background.
 */
package com.brarinex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarinex.base.AppThread;

/**
 * The SDK's one preferences file.
 */
public class PreferencesHelper {
    private static final String NAME = "mag_sdk_prefs";

    /**
     * Nothing is cached here, so AppThread must already hold a main context before the first get,
     * put or remove.
     */
    private static SharedPreferences prefs() {
        return AppThread.getMainContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
