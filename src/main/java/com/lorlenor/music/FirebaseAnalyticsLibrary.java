/*
 * Static wrapper that sends analytics events and user properties through one FirebaseAnalytics
 * instance. init stores that instance and every other method dereferences it, so any call made
 * before init throws NullPointerException. Each tracking method builds a Bundle with at most one
 * parameter and logs it under an event name.
 */
package com.lorlenor.music;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsLibrary {
    static FirebaseAnalytics mFirebaseAnalytics;
    static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Logs the standard screen_view event, with the given view as its screen-name parameter.
     */
    public static void trackScreen(final String view) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, view);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public static void trackEvent(String name) {
        mFirebaseAnalytics.logEvent(name, null);
    }

    /**
     * Forwards unchanged to trackEvent3.
     */
    public static void trackEvent2(String name, String key, String value) {
        trackEvent3(name, key, value);
    }

    public static void trackEvent3(String event, String paramName1, String paramValue1) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName1, paramValue1);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * Same as trackEvent3, but the single parameter is stored as a double.
     */
    public static void trackEvent4(String event, String paramName1, double paramValue1) {
        Bundle bundle = new Bundle();
        bundle.putDouble(paramName1, paramValue1);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void setUserProperty(String user_property, String property_value) {
        mFirebaseAnalytics.setUserProperty(user_property, property_value);
    }

    public static void trackLevelUp(int level) {
        Bundle bundle = new Bundle();
        // The int level widens to long for putLong; for example, level 7 is logged as 7L with the
        // level_up event.
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }
}
