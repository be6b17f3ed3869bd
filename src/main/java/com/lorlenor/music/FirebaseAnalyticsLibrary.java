package com.lorlenor.music;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Only init keeps state. Every tracking method here has an empty body, so its calls are accepted
 * and dropped.
 */
public class FirebaseAnalyticsLibrary {
    static FirebaseAnalytics mFirebaseAnalytics;
    static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void trackScreen(final String view) {
    }

    /**
     * Stays null until init has run.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public static void trackEvent(String name) {
    }

    public static void trackEvent2(String name, String key, String value) {
    }

    public static void trackEvent3(String event, String paramName1, String paramValue1) {
    }

    public static void trackEvent4(String event, String paramName1, double paramValue1) {
    }

    public static void setUserProperty(String user_property, String property_value) {
    }

    public static void trackLevelUp(int i) {
    }
}
