/*
 * Calls each FirebaseAnalyticsLibrary tracking method once, then reads back the events the
 * analytics instance logged and checks each event's name and parameters. The events are sliced
 * from the count taken before the calls, so events logged during game start do not shift the
 * indexes.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsLibraryTest {
    @Test
    public void theGamesTrackingCallsReachFirebaseAnalytics() throws Exception {
        GameRunner.startGame();
        FirebaseAnalytics analytics = FirebaseAnalyticsLibrary.getFirebaseAnalytics();
        // Events logged before this point are skipped by the slice below.
        int before = analytics.getLoggedEvents().size();

        FirebaseAnalyticsLibrary.trackScreen("SongList");
        FirebaseAnalyticsLibrary.trackEvent("game_start");
        FirebaseAnalyticsLibrary.trackEvent2("song_play", "song", "Canon");
        FirebaseAnalyticsLibrary.trackEvent3("shop_open", "from", "menu");
        FirebaseAnalyticsLibrary.trackEvent4("song_score", "score", 97.5);
        FirebaseAnalyticsLibrary.trackLevelUp(4);
        // The slice below takes six events for the six tracking calls; the user property is
        // checked on its own at the end.
        FirebaseAnalyticsLibrary.setUserProperty("vip", "yes");

        List<FirebaseAnalytics.LoggedEvent> events = analytics.getLoggedEvents().subList(before, before + 6);
        assertEquals(FirebaseAnalytics.Event.SCREEN_VIEW, events.get(0).name);
        assertEquals("SongList", events.get(0).params.getString(FirebaseAnalytics.Param.SCREEN_NAME));
        assertEquals("game_start", events.get(1).name);
        // An event tracked with only a name is logged with a null bundle, not an empty one.
        assertNull(events.get(1).params);
        assertEquals("song_play", events.get(2).name);
        assertEquals("Canon", events.get(2).params.getString("song"));
        assertEquals("shop_open", events.get(3).name);
        assertEquals("menu", events.get(3).params.getString("from"));
        assertEquals("song_score", events.get(4).name);
        assertEquals(97.5, events.get(4).params.getDouble("score"), 1e-9);
        assertEquals(FirebaseAnalytics.Event.LEVEL_UP, events.get(5).name);
        // The level is stored as a long under the standard LEVEL parameter.
        assertEquals(4, events.get(5).params.getLong(FirebaseAnalytics.Param.LEVEL));
        assertEquals("yes", analytics.getUserProperty("vip"));
    }
}
