/*
 * Keeps a process-wide context and a main-thread handler; init must run before any getter is used,
 * or the getters return null.
 */
package com.brarinex.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context and a handler on the main looper for the whole SDK.
 */
public class AppThread {
    private static Context mainContext;
    private static Handler mainHandler;

    public static void init(Context context) {
        // The application context is preferred, so holding it in a static field does not keep an
        // activity alive.
        mainContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getMainContext() {
        return mainContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
