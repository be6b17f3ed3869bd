/*
 * Checks which channel each event takes: a play event goes in and an SDK event goes out. Rows
 * already waiting in the play and green out tables must be sent once the channel starts, and both
 * tables must then be emptied.
 */
package com.brarinex.base.tracker;

import static com.brarinex.base.tracker.TrackerTestSupport.data;
import static com.brarinex.base.tracker.TrackerTestSupport.receivedEvent;
import static com.brarinex.base.tracker.TrackerTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarinex.base.MagBase;
import com.brarinex.base.model.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class TrackingRoutingTest {
    @Test
    public void playAndSdkEventsTakeTheGreenChannel() throws Exception {
        StandInServer.start();
        // Rows a run left posting when it ended mid-upload go out again once the channel starts.
        for (String table : new String[]{"evl_events_play", "evl_green_out"}) {
            // Each stuck row's data names its own table, so the waits below can tell which table's
            // row arrived.
            Event stuck = new Event();
            stuck.setEventId("SONG");
            stuck.setEventData(data("song", table));
            stuck.setPriority(1);
            EventDao.insertEvent(table, stuck);
        }
        // The last argument true sends this event by the in channel, and false on the next line
        // sends that one by the out channel.
        MagBase.trackerEvent("SONG", "MUSIC", "PLAY", data("song", "1"), true);
        MagBase.trackerEvent("SDK_PREACT", null, null, data("song", "2"), false);
        Await.until(() -> receivedEvent("SONG", "song", "1") != null && receivedEvent("SDK_PREACT", "song", "2") != null);
        Await.until(() -> receivedEvent("SONG", "song", "evl_events_play") != null && receivedEvent("SONG", "song", "evl_green_out") != null);
        // The green in-app table uses the compact layout for the mediation server type, its out
        // table the full one.
        JSONObject play = receivedEvent("SONG", "song", "1");
        // sub_cat carries the fourth argument, PLAY.
        assertEquals("in", play.getString("channel"));
        assertEquals("PLAY", play.getString("sub_cat"));
        JSONObject preact = receivedEvent("SDK_PREACT", "song", "2");
        assertEquals("out", preact.getString("channel"));
        // app_channel is the app's channel, Google in these tests.
        assertEquals("Google", preact.getString("app_channel"));
        // Both tables end empty once their uploads are accepted, including the rows inserted
        // directly.
        Await.until(() -> rows("evl_events_play", "1=1") == 0 && rows("evl_green_out", "1=1") == 0);
    }
}
