/*
 * Runs under a Brazilian Portuguese locale and follows one tracked event. It is stored in
 * evl_events, uploaded in the full layout by the in channel, and deleted after success, and every
 * upload carries the language and a request id of its own.
 */
package com.brarinex.base.tracker;

import static com.brarinex.base.tracker.TrackerTestSupport.data;
import static com.brarinex.base.tracker.TrackerTestSupport.receivedEvent;
import static com.brarinex.base.tracker.TrackerTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarinex.base.MagBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;
import testsupport.Await;

/**
 * The pt-rBR qualifier sets the locale whose language, pt, the uploads must report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class TrackingTest {
    @Test
    public void trackedEventIsStoredUploadedInItsLayoutAndDeletedOnSuccess() throws Exception {
        StandInServer.start();
        HashMap<String, Object> params = data("act_type", "cold_start");
        params.put("act_source", "android.intent.action.MAIN");
        // true routes the event by the in channel, which stores it in evl_events.
        MagBase.trackerEvent("USER_ACT", null, null, params, true);

        Await.until(() -> receivedEvent("USER_ACT", "act_type", "cold_start") != null);
        JSONObject event = receivedEvent("USER_ACT", "act_type", "cold_start");
        // The normal channel uploads the full layout through the in-app sender.
        assertEquals("android.intent.action.MAIN", event.getJSONObject("evt_data").getString("act_source"));
        assertEquals("Google", event.getString("app_channel"));
        assertEquals("in", event.getString("channel"));
        // The row is deleted once its upload succeeds.
        Await.until(() -> rows("evl_events", "1=1") == 0);

        // Each upload carries the device language and a request id of its own.
        MagBase.trackerEvent("USER_ACT", null, null, data("act_type", "resume"), true);
        Await.until(() -> receivedEvent("USER_ACT", "act_type", "resume") != null);
        Set<String> requestIds = new HashSet<>();
        int uploads = 0;
        for (StandInServer.Received r : StandInServer.getRequests()) {
            // Only event uploads are counted; other requests that StandInServer received are
            // skipped.
            if (!r.path.startsWith("/evl/events")) continue;
            uploads++;
            assertEquals("pt", r.params.get("lan"));
            requestIds.add(r.params.get("request_id"));
        }
        // A set holds each id once, so equal counts mean no two uploads shared a request id.
        assertEquals(uploads, requestIds.size());
    }
}
