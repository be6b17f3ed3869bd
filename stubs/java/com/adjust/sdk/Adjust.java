/* Stand-in for the Adjust SDK (not served here): it keeps what it is given. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        // Only kept for getAdRevenues; the Adjust SDK sends it to its servers.
        adRevenues.add(adRevenue);
    }

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static synchronized List<AdjustAdRevenue> getAdRevenues() {
        return new ArrayList<>(adRevenues);
    }
}
