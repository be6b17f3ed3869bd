/*
 * Looks up the platform's status bar height dimension by name and converts it to pixels for the
 * current display.
 */
package com.priraro.ssp.ui.webview;

import android.content.Context;

/**
 * Status bar measurements.
 */
public class StatusBarUtils {
    /** The height of the status bar in pixels, or 0 when the system defines none. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, and the next line maps that to a
        // height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
