/*
 * Shared static identity fields; each one stays null until something assigns it.
 */
package com.brarinex.base;

/**
 * Identity of the app and the device, filled by MagBase and the SDKs built on it.
 */
public class MagCoreConfig {
    public static String appID;
    public static String appName;
    public static String channel;
    public static String deviceId;
    public static String gaid;
    public static String token;
}
