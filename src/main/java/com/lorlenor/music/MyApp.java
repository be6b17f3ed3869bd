/*
 * Application subclass that sets up process-wide services before any activity starts. In onCreate
 * it starts the Magnet SDK and tracker, then Adjust with activity lifecycle hooks, then a push
 * listener. Adjust learns of foreground and background only through the callbacks that initAdjust
 * registers, which forward each activity pause and resume.
 */
package com.lorlenor.music;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.brarinex.base.tracker.util.TrackerUtil;
import com.priraro.ssp.Magnet;

import androidx.multidex.MultiDex;

import pushdispatch.PushDispatcher;

/**
 * attachBaseContext runs before onCreate, so MultiDex gets the base context before Magnet
 * or Adjust start.
 */
public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initMagnet();
        initAdjust();
        // Push dispatches go to a PushNotifier built on this Application, so the listener is in
        // place before any activity exists.
        PushDispatcher.getInstance().setListener(new PushNotifier(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }


    private void initMagnet() {
        Magnet.init(this, "YOUR_MAGNET_APP_KEY", "YOUR_APP_ID", "Google", 0);
        TrackerUtil.initTrackerType(1);
    }

    private void initAppsFlyer() {
    }

    /**
     * Registered for every activity in the process, so a pause or resume of any activity calls
     * Adjust.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
            PianoMusicLog.d("Hello Adjust", "Adjust onPause!");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
            PianoMusicLog.d("Hello Adjust", "Adjust onResume!");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

    /**
     * Starts Adjust in the production environment with verbose logging. If building the config or
     * Adjust.onCreate throws, the exception is printed and the lifecycle callbacks are never
     * registered, so Adjust gets no pause or resume calls.
     */
    private void initAdjust() {
        try {
            String appToken = "YOUR_ADJUST_APP_TOKEN";
            String environment = "production";
            AdjustConfig config = new AdjustConfig(this, appToken, environment);
            config.setLogLevel(LogLevel.VERBOSE);
            Adjust.onCreate(config);
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the throwable's stack trace and swallows any error raised while printing. It neither
     * rethrows nor ends the process.
     */
    public void handleUncaughtException(Thread thread, Throwable ex) {
        try {
            ex.printStackTrace();
        } catch (Throwable ignored) {
        }
    }
}
