/*
 * Fills a new Event from the caller's fields, adds the app version, channel, time zone, network
 * status and extra data as read at call time, then passes it to TrackerRouter with the channel
 * flag.
 */
package com.brarinex.base.tracker;

import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.SdkConfig;
import com.brarinex.base.model.Event;
import com.brarinex.base.util.AppCommonUtil;
import com.brarinex.base.util.DeviceInfoUtil;
import com.brarinex.base.util.NetworkUtil;

import java.util.HashMap;

/**
 * Builds an Event from a tracking call and routes it. evtTrk picks the in-app table of a channel
 * (true) or its out table (false).
 */
public class EventDispatcher {
    public static void track(String eventId, String category, String subCategory,
                             HashMap<String, Object> eventData, boolean evtTrk) {
        Event event = new Event();
        event.setEventId(eventId);
        event.setCategory(category);
        event.setSubCategory(subCategory);
        event.setEventData(eventData);
        event.setAppVersionCode(AppCommonUtil.getAppVersionCode());
        event.setAppChannel(MagCoreConfig.channel);
        event.setTimezone(DeviceInfoUtil.getTimeZoneId());
        // Stored as 0 for offline, 1 for Wi-Fi and 2 for mobile, taken when the event is tracked
        // rather than when it is uploaded.
        event.setNetworkStatus(NetworkUtil.getNetworkStatus());
        event.setExtData(SdkConfig.commonExtendData);
        TrackerRouter.getInstance().track(event, evtTrk);
    }
}
