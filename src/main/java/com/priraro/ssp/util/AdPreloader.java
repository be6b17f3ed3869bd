/*
 * Starts a one-time preload, through MagnetManager and by placement key, of every configured ad
 * placement whose cache switch is 1.
 */
package com.priraro.ssp.util;

import com.priraro.ssp.ConfigManager;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.bean.AdSpace;

import java.util.Map;

public class AdPreloader {


    public static void preloadAds() {
        Map<String, AdSpace> adSpaceMap = ConfigManager.getInstance()
                .getAdPlacements();
        if (adSpaceMap == null || adSpaceMap.isEmpty()) {
            return;
        }
        if (preloaded) {
            return;
        }
        // Set only after a non-empty placement map is seen, so calls made before the config exists
        // leave a later call free to preload.
        preloaded = true;

        for (String key : adSpaceMap.keySet()) {
            AdSpace adSpace = adSpaceMap.get(key);
            if (adSpace != null && adSpace.getCacheSwitch() == 1) {
                MagnetManager.getInstance()
                        .preloadAdWithType(key, null);
            }
        }
    }

    private static boolean preloaded;

}
