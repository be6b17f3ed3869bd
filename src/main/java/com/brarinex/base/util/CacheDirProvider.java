/*
 * Builds the path of a mag subfolder of the app cache directory; the folder is not created here.
 */
package com.brarinex.base.util;

import com.brarinex.base.AppThread;

import java.io.File;

public class CacheDirProvider {
    public static String getCacheDir() {
        return new File(AppThread.getMainContext().getCacheDir(), "mag").getAbsolutePath();
    }
}
