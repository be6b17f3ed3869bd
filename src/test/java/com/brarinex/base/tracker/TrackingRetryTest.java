/*
 * Checks that tracked events stay in the evl_red_out table with postState 0 when their upload is
 * refused or the device is offline. It then checks that they go out with a later flush once
 * uploads can succeed, and that the table then empties.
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

import java.util.HashMap;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class TrackingRetryTest {
    @Test
    public void refusedOrOfflineBatchStaysAndGoesWithTheNextFlush() throws Exception {
        StandInServer.start();
        // Every upload now gets status 500, so the first event must stay unsent.
        StandInServer.setUploadErrorCode(500);
        MagBase.trackerEvent("REWARD_ADS", null, null, data("reward_type", "click"), false);
        // The wait needs a request as well as the row, which makes sure the refusal happened
        // before the assert.
        Await.until(() -> StandInServer.getRequests().size() > 0 && rows("evl_red_out", "postState = 0") == 1);
        assertNull(receivedEvent("REWARD_ADS", "reward_type", "click"));

        // Uploads succeed again, so any failure from here on comes from being offline.
        StandInServer.setUploadErrorCode(0);
        TrackerTestSupport.setOnline(false);
        MagBase.trackerEvent("REWARD_ADS", null, null, data("reward_type", "show"), false);
        Await.until(() -> rows("evl_red_out", "postState = 0") == 2);
        // The sleep gives an upload that should not happen time to show up before the absence is
        // checked.
        Thread.sleep(300);
        assertNull(receivedEvent("REWARD_ADS", "reward_type", "show"));

        TrackerTestSupport.setOnline(true);
        // This third event triggers the flush that also carries the two held rows.
        MagBase.trackerEvent("REWARD_ADS", null, null, data("reward_type", "given"), false);
        Await.until(() -> receivedEvent("REWARD_ADS", "reward_type", "click") != null
                && receivedEvent("REWARD_ADS", "reward_type", "show") != null
                && receivedEvent("REWARD_ADS", "reward_type", "given") != null);
        // REWARD_ADS events go by the out channel.
        assertEquals("out", receivedEvent("REWARD_ADS", "reward_type", "click").getString("channel"));
        Await.until(() -> rows("evl_red_out", "1=1") == 0);
    }
}
