/*
 * Mutable static settings read across the SDK; only sdkVersion and serverType start with values,
 * and the rest keep their defaults until assigned.
 */
package com.brarinex.base;

/**
 * SDK-wide settings. serverType picks the server family of MagRequestHelper (1: mediation).
 */
public class SdkConfig {
    public static int versionCode;
    public static String versionName;
    public static String sdkVersion = "2.1.0";
    public static int envCode;
    public static int serverType = 1;
    public static String lan;
    public static String boomstarId;
    public static String sessionId;
    public static String commonExtendData;
}
