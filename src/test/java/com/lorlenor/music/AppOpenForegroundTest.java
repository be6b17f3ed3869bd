/*
 * Checks that bringing the game back from the background starts an app-open AdActivity, and that
 * this ad finishes by itself after the interval set in the served config. The app-open space must
 * be cached first, so the return to the foreground has an ad to show.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenForegroundTest {
    @Test
    public void returningToTheForegroundShowsAnAppOpenAdThatClosesAfterTheInterval() throws Exception {
        ActivityController<AppActivity> game = GameRunner.startGame();
        GameRunner.awaitCached("c0058f96942800");

        // The app goes to the background, then comes back.
        game.pause().stop();
        // A second of virtual time passes on the main looper while the game is in the background,
        // before it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.restart().start().resume();

        ActivityController<AdActivity> ad = GameRunner.openStarted(AdActivity.class);
        // configOpenAd's interval (5 s) closes the app-open ad by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Finishing is only checked after the looper has run the full five seconds.
        assertTrue(ad.get().isFinishing());
    }
}
