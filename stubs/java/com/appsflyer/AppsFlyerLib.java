/* Stand-in for the AppsFlyer SDK (not served here): it keeps the uninstall token it is given. */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private volatile String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void updateServerUninstallToken(Context context, String token) {
        // Only stored; AppsFlyer sends it to its servers.
        uninstallToken = token;
    }

    public String getUninstallToken() {
        return uninstallToken;
    }
}
