/*
 * Static holders for the tracker type and the signed-in user.
 */
package com.brarinex.base.tracker.util;

import com.brarinex.base.SdkConfig;

/**
 * Which tracking host the event uploads go to (1: the game-log host), and the logged-in user that
 * the session parameters carry.
 */
public class TrackerUtil {
    private static int trackerType;

    /**
     * Stays 0 until set.
     */
    public static void initTrackerType(int type) {
        trackerType = type;
    }

    public static int getTrackerType() {
        return trackerType;
    }

    /**
     * Stores the pair in SdkConfig, not in this class.
     */
    public static void setUserInfo(String userId, String sessionId) {
        SdkConfig.boomstarId = userId;
        SdkConfig.sessionId = sessionId;
    }
}
