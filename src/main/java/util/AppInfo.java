/*
 * Gives the main context and the package, version, channel and country values that API requests
 * send. Each value is read from the base library, the context or the default locale at the time of
 * the call.
 */
package util;

import android.content.Context;
import android.os.Build;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.util.AppCommonUtil;

import java.util.Locale;

/**
 * The app's context and the app values its API requests carry.
 */
public class AppInfo {
    /**
     * Read once when the class loads; the device's SDK level does not change while the process
     * runs.
     */
    public static final int apiLevel = Build.VERSION.SDK_INT;

    public static Context getContext() {
        return AppThread.getMainContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static String getVersionName() {
        return AppCommonUtil.getAppVersionName();
    }

    public static String getChannel() {
        return MagCoreConfig.channel;
    }

    public static String getCountry() {
        // Empty when the default locale names no country.
        return Locale.getDefault().getCountry();
    }
}
