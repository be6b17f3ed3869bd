/*
 * Wraps Android's Log behind a fixed tag and one on/off switch per level. Each logging method asks
 * its level's is...Enabled getter and only then calls Log with the tag and msg.toString(), passing
 * any Throwable along.
 */
package app.log;

import android.util.Log;

public class Logger {

    private String tag;

    private boolean debugEnabled;
    private boolean errorEnabled;
    private boolean verboseEnabled;
    private boolean warnEnabled;
    private boolean infoEnabled;

    /**
     * The tag is type.toString(), so a null type throws NullPointerException here. The constructor
     * clears every flag and no method in this class sets one, so as written each logging call
     * returns without writing anything.
     */
    public Logger(Object type) {
        tag = type.toString();
        debugEnabled = false;
        errorEnabled = false;
        verboseEnabled = false;
        warnEnabled = false;
        infoEnabled = false;
    }

    public void debug(Object msg) {
        if (isDebugEnabled()) {
            // msg.toString() runs only after the check, so a disabled level never evaluates the
            // message.
            Log.d(tag, msg.toString());
        }
    }

    public void debug(Object msg, Throwable t) {
        if (isDebugEnabled()) {
            Log.d(tag, msg.toString(), t);
        }
    }

    public void error(Object msg) {
        if (isErrorEnabled()) {
            Log.e(tag, msg.toString());
        }
    }

    public void info(Object msg) {
        if (isInfoEnabled()) {
            Log.i(tag, msg.toString());
        }
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public boolean isErrorEnabled() {
        return this.errorEnabled;
    }

    public boolean isInfoEnabled() {
        return this.infoEnabled;
    }

    public boolean isWarnEnabled() {
        return this.warnEnabled;
    }

    public void warn(Object msg) {
        if (isWarnEnabled()) {
            Log.w(tag, msg.toString());
        }
    }

    public void warn(Object msg, Throwable t) {
        if (isWarnEnabled()) {
            Log.w(tag, msg.toString(), t);
        }
    }
}
