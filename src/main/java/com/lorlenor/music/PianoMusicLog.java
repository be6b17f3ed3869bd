/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at error, debug or
 * info level.
 */
package com.lorlenor.music;

import android.util.Log;

/**
 * The game's logger.
 */
public class PianoMusicLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
